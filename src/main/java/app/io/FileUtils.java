/*
 * Passes the last path segment of the file, from File.getName, to Strings.j0 together with the dot
 * character, and returns its result.
 */
package app.io;

import be.Intrinsics;

import java.io.File;

import je.Strings;

abstract class FileUtils extends FitSession {

    public static String nameWithoutDots(File file) {
        Intrinsics.e(file, "<this>");
        String name = file.getName();
        Intrinsics.d(name, "getName(...)");
        return Strings.j0(name, '.', "");
    }
}
