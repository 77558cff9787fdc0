package com.brasanor.cube.commons.oss;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the object storage that export files go to: keeps each file in a folder under the
 * system temp directory and returns that file's URL.
 */
public final class LocalFileStorage {

    private LocalFileStorage() {
    }

    public static String upload(byte[] bytes, String fileName) throws IOException {
        Path folder = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "customer-center-files"));
        return Files.write(folder.resolve(fileName), bytes).toUri().toString();
    }
}
