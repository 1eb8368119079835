// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.fileservice;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileService {

    /** Reads the file at this path, such as one that the temp file cache returned. */
    public InputStream getInputStream(String url) throws IOException {
        return Files.newInputStream(Paths.get(url));
    }
}
