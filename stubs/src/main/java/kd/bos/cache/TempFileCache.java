// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.cache;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class TempFileCache {

    /**
     * Keeps the file under its name in a new folder of the temp folder and returns its path, which
     * the file service reads. Files are not removed after the timeout.
     */
    public String saveAsFullUrl(String name, InputStream in, int timeoutSeconds) throws IOException {
        Path file = Files.createTempDirectory("tempfile").resolve(name);
        Files.copy(in, file);
        return file.toString();
    }
}
