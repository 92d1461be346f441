/*
 * Part of the stand-in for the news app's web API (see NewsServer): the uploaded files that the
 * web API keeps and serves.
 */
package newsserver;

import java.util.Locale;

/** Keeps an uploaded file in the data under a new address, from which the server serves it. */
class Uploads {

    /**
     * Stores the file part as baseUrl + prefix_N.ext (N counts the uploads, ext from the file
     * name or the part's type).
     */
    static ServerData.Upload store(ServerData data, String baseUrl, String prefix, Multipart.Part file, int userid) {
        ServerData.Upload upload = new ServerData.Upload();
        upload.filename = file.filename;
        upload.contentType = file.contentType != null ? file.contentType : "application/octet-stream";
        upload.url = baseUrl + prefix + "_" + (data.uploads.size() + 1) + extension(file);
        upload.userid = userid;
        upload.time = NewsServer.now();
        upload.bytes = file.bytes;
        data.uploads.put(upload.url, upload);
        return upload;
    }

    private static String extension(Multipart.Part file) {
        String name = file.filename == null ? "" : file.filename;
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && name.substring(dot).matches("\\.[A-Za-z0-9]{1,5}")) {
            return name.substring(dot).toLowerCase(Locale.ROOT);
        }
        String type = file.contentType == null ? "" : file.contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("image/png")) {
            return ".png";
        } else if (type.startsWith("image/jpeg")) {
            return ".jpg";
        } else if (type.startsWith("image/gif")) {
            return ".gif";
        }
        return ".bin";
    }
}
