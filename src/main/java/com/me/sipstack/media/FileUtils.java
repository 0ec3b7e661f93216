/*
 * Packs a file or a directory tree into a zip archive, and sorts a message or file name into one
 * of the AppConfig media type codes. zipFile hands directories to zipDirectory, which recurses and
 * writes each regular file under a path relative to the source's parent. getMediaType works only
 * on the text given, using the platform MimeTypeMap.
 */
package com.me.sipstack.media;

import android.webkit.MimeTypeMap;

import com.me.sipstack.AppConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtils {

    /**
     * Writes the archive to toPath and returns true only if every step finished without an
     * exception; any failure is printed and gives false, and a partial archive may remain.
     */
    public static boolean zipFile(final String parent, final String toPath) {
        boolean result = false;
        int size = 2048;
        byte[] data = new byte[size];

        File sourceFile = new File(parent);
        try {
            FileOutputStream output = new FileOutputStream(toPath);
            ZipOutputStream stream = new ZipOutputStream(new BufferedOutputStream(output));
            if (!sourceFile.isDirectory()) {
                FileInputStream input = new FileInputStream(parent);
                BufferedInputStream origin = new BufferedInputStream(input, size);
                // A single file becomes one entry named after the text past its last '/', so
                // "/data/log.txt" is stored as "log.txt".
                ZipEntry entry = new ZipEntry(parent.split("/")[parent.split("/").length - 1]);
                stream.putNextEntry(entry);
                int count;
                // Write the file to the output.
                while ((count = origin.read(data, 0, size)) != -1) {
                    stream.write(data, 0, count);
                }
                origin.close();
            } else {
                int bufferSize = 2048;
                // 压缩的目录的长度，因为输入时要将全路径写入
                int sourcePathLength = sourceFile.getParent().length();
                zipDirectory(stream, sourceFile, sourcePathLength, bufferSize);
            }

            // Closing the zip stream finishes the last entry, writes the central directory and
            // closes the file stream beneath it.
            stream.close();
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    private static void zipDirectory(final ZipOutputStream zos, final File file,
            final int relativePath, final int bufferSize) throws IOException {
        // listFiles returns null for an unreadable folder, which throws here and makes zipFile
        // return false; empty subfolders add no entry, since only regular files are written.
        File[] fileList = file.listFiles();
        for (File fileUnit : fileList) {
            if (!fileUnit.isDirectory()) {// 如果是文件，就写到zip中
                // Create a buffer for reading the files.
                byte[] data = new byte[bufferSize];
                String pathName = fileUnit.getPath();
                int count;
                // Get the name of the file by removing the length of the source path.
                String fileName = pathName.substring(relativePath);
                // Create a new input stream that will be used to read in the file data.
                FileInputStream fi = new FileInputStream(pathName);
                // Create a new buffered input stream using the file input stream.
                BufferedInputStream origin = new BufferedInputStream(fi, bufferSize);
                // Create a new zip entry.
                ZipEntry entry = new ZipEntry(fileName);
                // Put the entry in the output stream. (This is the point where the file will be
                // added to the zip.)
                zos.putNextEntry(entry);
                // Read in each file block and write to the output stream.
                while ((count = origin.read(data, 0, bufferSize)) != -1) {
                    zos.write(data, 0, count);
                }
                origin.close();
            } else {
                // Subfolders recurse with the same prefix length, so nested paths stay relative to
                // the top source's parent.
                zipDirectory(zos, fileUnit, relativePath, bufferSize);
            }
        }
    }

    /**
     * sent equal to DIRECTION_SENT selects the _SENT variant of each type; text holding both
     * "latitude:" and "longitude:" is a location whatever the direction.
     */
    public static int getMediaType(String name, int sent) {
        int result = AppConfig.TYPE_IMAGE;
        String url = null;
        if (name.contains("latitude:") && name.contains("longitude:")) {
            return AppConfig.TYPE_LOCATION;
        }
        // Only the first line is classified; a break at index 0 doesn't cause a cut.
        if (name.indexOf("\n") > 0) {
            name = name.substring(0, name.indexOf("\n"));
        }
        if (name.indexOf("\n\n") > 0) {
            name = name.substring(0, name.indexOf("\n\n"));
        }
        if (name.indexOf("\n\r") > 0) {
            name = name.substring(0, name.indexOf("\n\r"));
        }
        if (name.indexOf("\r\n") > 0) {
            name = name.substring(0, name.indexOf("\r\n"));
        }
        if (name.indexOf(System.getProperty("line.separator")) > 0) {
            name = name.substring(0, name.indexOf(System.getProperty("line.separator")));
        }
        // Spaces are removed before the lookup. A name without a dot, such as "voice note amr",
        // gives an empty extension and falls to the audio keyword test.
        String extension = MimeTypeMap.getFileExtensionFromUrl(name.replaceAll(" ", ""));
        if (extension != null) {
            if (extension.equalsIgnoreCase("")
                    && (name.contains("amr") || name.contains("mp3") || name.contains("3gp")
                            || name.contains("m4a") || name.contains("wav") || name.contains("vox")
                            || name.contains("raw") || name.contains("gsm") || name.contains("aac")
                            || name.contains("mpc") || name.contains("ogg"))) {
                url = "audio";
            } else {
                // An unknown extension gives a null MIME type, handled below as a generic file;
                // "clip.mp4" maps to video/mp4 and returns TYPE_VIDEO.
                url = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        if (url == null) {
            result = sent == AppConfig.DIRECTION_SENT ? AppConfig.TYPE_FILE_SENT : AppConfig.TYPE_FILE;
        } else if (url.contains("image")) {
            result = sent == AppConfig.DIRECTION_SENT ? AppConfig.TYPE_IMAGE_SENT : AppConfig.TYPE_IMAGE;
        } else if (url.contains("audio")) {
            result = sent == AppConfig.DIRECTION_SENT ? AppConfig.TYPE_AUDIO_SENT : AppConfig.TYPE_AUDIO;
        } else if (url.contains("video")) {
            result = sent == AppConfig.DIRECTION_SENT ? AppConfig.TYPE_VIDEO_SENT : AppConfig.TYPE_VIDEO;
        } else {
            result = sent == AppConfig.DIRECTION_SENT ? AppConfig.TYPE_FILE_SENT : AppConfig.TYPE_FILE;
        }
        return result;
    }
}
