/*
 * Runs external commands and returns their standard output as text, and checks whether a su
 * process can be started. execCommand drains stderr on a helper thread while the calling thread
 * reads stdout to its end, then waits for the process to exit.
 */
package com.ralnorex.phonemanager.util;

import com.ralnorex.phonemanager.logs.ConsoleDebugLogs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class CommandLine {

    public static String execCommand(String command) throws IOException {
        // Runtime.exec(String) splits the command on whitespace without a shell, so quoting is not
        // honoured and a path with spaces becomes several arguments.
        Process proc = Runtime.getRuntime().exec(command);
        // The error stream is read to its end on its own thread, so output there cannot fill its
        // pipe and stall the child.
        final InputStream errorstream = proc.getErrorStream();
        new Thread() {
            @Override
            public void run() {
                byte[] buf = new byte[1024];
                try {
                    while (errorstream.read(buf) != -1) {
                    }
                    errorstream.close();
                } catch (IOException e) {
                }
            }
        }.start();
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        String line;
        StringBuilder sb = new StringBuilder();
        while ((line = bufferedreader.readLine()) != null) {
            sb.append(line);
            // Each line gets a newline appended, so the two lines "a" and "b" come back as
            // "a\nb\n", and empty output returns an empty string.
            sb.append('\n');
        }
        bufferedreader.close();
        proc.getOutputStream().close();

        ConsoleDebugLogs.Log_Info("CommandLine: " + sb.toString());

        try {
            // A non-zero exit is only logged, and the output is returned either way, also after an
            // interruption.
            if (proc.waitFor() != 0) {
                ConsoleDebugLogs.Log_Info("CommandLine: exit value = " + proc.exitValue());
            }
        } catch (InterruptedException e) {
            ConsoleDebugLogs.Log_Debug("CommandLine execCommand have error: " + e.getMessage());
        }

        return sb.toString();
    }

    public boolean checkrootcommand() {
        // A true result means only that su was launched and its stdin took the exit line. Its exit
        // status is never read.
        boolean bResult = true;

        try {
            Process proc = Runtime.getRuntime().exec(new String[] {
                    "su", "-c"
            });
            OutputStreamWriter out = new OutputStreamWriter(proc.getOutputStream());
            out.write("exit");
            out.flush();
            out.close();

            ConsoleDebugLogs.Log_Info("CommandLine: su command executed successfully");
        } catch (IOException e) {
            ConsoleDebugLogs
                    .Log_Debug("CommandLine checkrootcommand have error: " + e.getMessage());
            bResult = false;
        }

        return bResult;
    }
}
