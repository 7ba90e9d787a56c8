/*
 * Loads the native lanreren library through System.loadLibrary, using a static flag to skip later
 * calls.
 */
package org.lanreren.core;

public class PdfLibraryLoader
{
    private static boolean alreadyLoaded;

    /**
     * Loads native library once.
     */
    public static void load()
    {
        if (!PdfLibraryLoader.alreadyLoaded)
        {
            System.loadLibrary("lanreren");
            PdfLibraryLoader.alreadyLoaded = true;
        }
    }

}
