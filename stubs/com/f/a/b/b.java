/*
 * Stand-in for the root tools library's command: an id and its lines; a(id, exitCode) is called
 * when the shell has run it.
 */
package com.f.a.b;

public class b {
    final int id;
    final String[] lines;

    public b(int id, String[] lines) {
        this.id = id;
        this.lines = lines;
    }

    public void a(int id, int exitCode) {
    }
}
