/*
 * Reports the JVM's memory in whole megabytes as strings: free is the heap not yet reserved plus
 * the free part of the reserved heap, and used is reserved minus free.
 */
package de.Ixvovo.SystemManager.Utils;

/**
 * Memory figures of the server's JVM in MB.
 */
public class Informations {

    private static final long MB = 1024L * 1024L;

    public static String getTotalFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        return String.valueOf((runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / MB);
    }

    public static String getuseddmemory() {
        Runtime runtime = Runtime.getRuntime();
        return String.valueOf((runtime.totalMemory() - runtime.freeMemory()) / MB);
    }
}
