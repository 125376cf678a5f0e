/*
 * Reads a text asset into memory for the help screens, returning an empty string on a read error
 * and closing the reader in every case.
 */
package com.obrarix.grc.help;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader
{
    /**
     * Appends '\n' after each line read, so every line ending becomes '\n' and non-empty content
     * always ends with one. Bytes are decoded with the platform default charset.
     */
    public static CharSequence readAsset(Activity activity, String filename)
    {
        BufferedReader in = null;

        try
        {
            in = new BufferedReader(new InputStreamReader(activity.getAssets().open(filename)));

            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) buffer.append(line).append('\n');
            return buffer;
        }
        catch (IOException e)
        {
            return "";
        }
        finally
        {
            // in is still null if opening the asset failed, which closeQuietly accepts.
            closeQuietly(in);
        }
    }

    /**
     * Closes 'closeable', ignoring any checked exceptions. Does nothing
     * if 'closeable' is null.
     */
    private static void closeQuietly(Closeable closeable)
    {
        try
        {
            if (closeable != null)
            {
                closeable.close();
            }
        }
        catch (IOException e)
        {
            // ignore
        }
    }
}
