/*
 * Stand-in for the root tools library: b() says root is granted, b(true) gives the root shell. The
 * device is not rebuilt: see Shell, which runs nothing on this machine.
 */
package com.f.a;

import com.f.a.b.Shell;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class a_2 {

    public static boolean b() {
        return true;
    }

    public static Shell b(boolean root) throws IOException, TimeoutException, com.f.a.a.a_2 {
        return Shell.ROOT;
    }
}
