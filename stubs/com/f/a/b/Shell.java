/*
 * Stand-in for the root tools library's root shell. The device is not rebuilt: it keeps each
 * command line it is given, in order, in commands, where a test can read it, and reports the
 * command done with exit code 0. It runs nothing on this machine.
 */
package com.f.a.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Shell {
    public static final Shell ROOT = new Shell();
    public static final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

    public void a(b command) {
        Collections.addAll(commands, command.lines);
        command.a(command.id, 0);
    }
}
