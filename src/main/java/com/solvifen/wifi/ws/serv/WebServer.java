/*
 * Serves the phone's allowed folders over HTTP on the local network. One accept thread hands each
 * socket to a cached pool, and each connection carries exactly one request, answered with
 * Connection: close. handle parses the request line and headers, bounds the body by Content-Length
 * and calls respond. respond checks storage, then the index page, then the allowed folders, before
 * it serves, uploads or deletes. Upload and delete results go out as broadcasts through the
 * WebService, and WSReceiver turns them into listener calls. setDirs must run before start,
 * because the index and every access check read allowedDirs.
 */
package com.solvifen.wifi.ws.serv;

import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;

import com.solvifen.wifi.ws.Constants;
import com.solvifen.wifi.ws.service.WebService;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BoundedInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 局域网 HTTP 服务（每个连接一个请求）：
 * GET / 列出可读写目录里的文件；GET 目录内的文件下载；
 * POST 目录（multipart/form-data）上传到该目录；POST 文件或目录加 ?delete 删除；
 * 可读写目录以外 403，文件不存在 404，存储未挂载 503.
 */
public class WebServer implements Runnable {

    /**
     * Context for resources and templates, and the sender of the broadcasts.
     */
    private final WebService service;
    private final int port;
    /**
     * Volatile, so pool threads see folders set from another thread. setDirs replaces whole values
     * instead of editing them in place.
     */
    private volatile File root;
    private volatile File[] allowedDirs;
    private ServerSocket serverSocket;
    private ExecutorService pool;

    public WebServer(WebService service, int port) {
        this.service = service;
        this.port = port;
    }

    /**
     * The array is filled before it is assigned, so a request never sees a partly built list.
     */
    public void setDirs(String rootDir, String[] dirs) {
        File[] allowed = new File[dirs.length];
        for (int i = 0; i < dirs.length; i++) {
            allowed[i] = new File(dirs[i]);
        }
        root = new File(rootDir);
        allowedDirs = allowed;
    }

    public void start() throws IOException {
        // The socket is created unbound so SO_REUSEADDR can be set first. That lets a restart bind
        // the port while an old connection lingers in TIME_WAIT.
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(port));
        pool = Executors.newCachedThreadPool();
        // The accept loop runs on its own named thread, so start returns once the port is bound. A
        // bind failure is thrown to the caller before any thread starts.
        new Thread(this, "WebServer").start();
    }

    /**
     * Closing the socket makes accept throw, which ends run. shutdown lets running requests finish
     * but accepts no new ones.
     */
    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        pool.shutdown();
    }

    @Override
    public void run() {
        try {
            while (true) {
                // Each accepted socket is handled on a pool thread, so a slow client does not hold
                // up accepting.
                final Socket socket = serverSocket.accept();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        handle(socket);
                    }
                });
            }
        } catch (IOException e) {
            // serverSocket closed by stop()
        }
    }

    private void handle(Socket socket) {
        try {
            // a browser may open a connection ahead and never use it
            socket.setSoTimeout(30000);
            // Buffered, so that readLine's one-byte reads do not each go to the socket.
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            // The request line has the form 'METHOD target HTTP/1.1'. An empty or one-word line
            // closes the connection without an answer.
            String[] request = readLine(in).split(" ");
            if (request.length < 2) {
                return;
            }
            Map<String, String> headers = new HashMap<String, String>();
            // Headers end at the first empty line, and names are lower-cased so lookups ignore
            // case. A header line without a colon makes substring throw, and the outer catch then
            // closes the connection.
            for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
            String length = headers.get("content-length");
            // Without Content-Length the body counts as empty. A non-numeric value throws and
            // drops the connection.
            long contentLength = length != null ? Long.parseLong(length) : 0;
            // BoundedInputStream stops at Content-Length, so upload parsing and consume never read
            // past this request.
            InputStream body = new BoundedInputStream(in, contentLength);
            try {
                respond(request[0], request[1], headers.get("content-type"), contentLength, body, out);
            } catch (Exception e) {
                e.printStackTrace();
                sendText(out, "500 Internal Server Error", "text/plain", String.valueOf(e));
            }
            // the rest of the body is read so that closing the socket does not reset the answer
            IOUtils.consume(body);
            // The buffered output reaches the client only here, before the socket is closed.
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The socket is closed on every path, including the early returns.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void respond(String method, String target, String contentType, long contentLength, InputStream body,
                         OutputStream out)
            throws Exception {
        // The query is everything after the first '?'. For example, '/Music/a.mp3?delete' gives
        // path '/Music/a.mp3' and query 'delete'.
        int q = target.indexOf('?');
        String query = q >= 0 ? target.substring(q + 1) : "";
        // '+' is escaped first, so URLDecoder keeps it as a plus in file names instead of turning
        // it into a space. For example, 'a+b%20c' decodes to 'a+b c'.
        String path = URLDecoder.decode((q >= 0 ? target.substring(0, q) : target).replace("+", "%2B"), "UTF-8");
        // Storage is checked before any file access, so every path gets a 503 while storage is
        // unmounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sendPage(out, "503 Service Unavailable", "503.html", null);
            return;
        }
        // Only GET / renders the index; other methods on / fall through to the folder checks
        // below.
        if (path.equals("/") && method.equals("GET")) {
            sendPage(out, "200 OK", "index.html", indexBindings());
            return;
        }
        // paths as the phone names them go into the broadcasts; the check is on the real paths
        File file = new File(root, path);
        // The check compares canonical paths, so '..' segments and links are resolved before the
        // comparison.
        if (!isAllowed(file)) {
            sendPage(out, "403 Forbidden", "403.html", null);
        } else if (method.equals("POST") && query.equals("delete")) {
            // Deleting a missing file reports failure. A folder is deleted together with its
            // contents.
            boolean deleted = file.exists() && delete(file);
            // The broadcast is sent whether or not the delete worked, and code "0" or "1" tells
            // which.
            service.broadcast(new Intent(Constants.ACTION_FILE_DELETED).putExtra(Constants.EXTRA_PATH, file.getPath())
                    .putExtra(Constants.EXTRA_CODE, deleted ? Constants.DELETE_OK : Constants.DELETE_FAIL));
            // Every POST ends in a 303 to /, so the browser reloads the index instead of
            // resubmitting.
            sendRedirect(out);
        } else if (method.equals("POST") && contentType != null && contentType.startsWith("multipart/")) {
            // The target path is used as the upload folder and is created if needed.
            upload(file, contentType, contentLength, body);
            sendRedirect(out);
        } else if (!method.equals("GET")) {
            sendText(out, "405 Method Not Allowed", "text/plain", "405 Method Not Allowed");
        } else if (!file.exists()) {
            sendPage(out, "404 Not Found", "404.html", null);
        } else if (file.isDirectory()) {
            // A GET on a folder redirects to the index, which already lists every allowed folder.
            sendRedirect(out);
        } else {
            // The type is guessed from the file extension, and unknown types are sent as binary.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            // Content-Length comes from the file size, so the file must not change while it is
            // being sent.
            writeHead(out, "200 OK", type != null ? type : "application/octet-stream", file.length());
            // The file stream is closed in finally, even when the client disconnects partway
            // through.
            InputStream in = new FileInputStream(file);
            try {
                IOUtils.copy(in, out);
            } finally {
                in.close();
            }
        }
    }

    /** 把每个文件域流式写到 dir/文件名，进度与每个写完的文件都发广播 */
    private void upload(File dir, final String contentType, final long contentLength, final InputStream body)
            throws Exception {
        // mkdirs leaves existing folders alone. The iterator below reads the body as a stream, so
        // files are written as they arrive instead of being buffered whole.
        dir.mkdirs();
        FileUpload upload = new FileUpload();
        upload.setHeaderEncoding("UTF-8");
        upload.setProgressListener(new ProgressListener() {
            // A broadcast is sent only when the whole percentage changes, so one upload sends at
            // most 101 updates instead of one per read.
            private long lastPercent = -1;

            @Override
            public void update(long bytesRead, long contentLength, int item) {
                // A zero or unknown length sends nothing, which also avoids dividing by zero. For
                // example, 512 KB read of 2 MB gives 25.
                if (contentLength <= 0 || bytesRead * 100 / contentLength == lastPercent) {
                    return;
                }
                lastPercent = bytesRead * 100 / contentLength;
                service.broadcast(new Intent(Constants.ACTION_FILE_UPDATE).putExtra(Constants.EXTRA_BYTES_READ, bytesRead)
                        .putExtra(Constants.EXTRA_CONTENT_LENGTH, contentLength).putExtra(Constants.EXTRA_ITEM, item));
            }
        });
        // The context reports the length and stream that handle has already bounded, so FileUpload
        // reads only this request's body.
        FileItemIterator items = upload.getItemIterator(new UploadContext() {
            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public String getCharacterEncoding() {
                return "UTF-8";
            }

            @Override
            public int getContentLength() {
                return (int) contentLength;
            }

            @Override
            public String getContentType() {
                return contentType;
            }

            @Override
            public InputStream getInputStream() {
                return body;
            }
        });
        while (items.hasNext()) {
            FileItemStream item = items.next();
            String name = item.getName();
            // Plain form fields and parts without a file name are skipped.
            if (item.isFormField() || name == null) {
                continue;
            }
            // some browsers send the whole path of the file on the computer
            name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
            // For example, 'C:\docs\a.txt' becomes 'a.txt'. A name that ends in '/' or '\' becomes
            // empty and is skipped.
            if (name.length() == 0) {
                continue;
            }
            // An existing file with the same name is overwritten.
            File dest = new File(dir, name);
            InputStream in = item.openStream();
            OutputStream out = new FileOutputStream(dest);
            // Both streams are closed even if the copy fails. The broadcast below is sent only
            // after a complete copy.
            try {
                IOUtils.copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            service.broadcast(new Intent(Constants.ACTION_FILE_UPLOADED).putExtra(Constants.EXTRA_PATH, dest.getPath()));
        }
    }

    private Map<String, Object> indexBindings() throws IOException {
        // The date format is created on each call because SimpleDateFormat is not thread-safe and
        // requests run in parallel.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        List<Object> dirs = new ArrayList<Object>();
        // One entry per allowed folder, in setDirs order. Each entry lists only plain files,
        // sorted by path, so subfolders are not shown.
        for (File dir : allowedDirs) {
            List<Object> files = new ArrayList<Object>();
            // listFiles gives null for a missing or unreadable folder, which shows as an empty
            // list.
            File[] list = dir.listFiles();
            if (list != null) {
                Arrays.sort(list);
                for (File f : list) {
                    if (f.isFile()) {
                        Map<String, Object> file = new HashMap<String, Object>();
                        file.put("name", f.getName());
                        file.put("url", url(f));
                        // The size text follows the device locale, for example '1.5 MB'.
                        file.put("size", Formatter.formatFileSize(service, f.length()));
                        file.put("date", format.format(new Date(f.lastModified())));
                        files.add(file);
                    }
                }
            }
            Map<String, Object> entry = new HashMap<String, Object>();
            entry.put("name", dir.getName());
            entry.put("url", url(dir));
            entry.put("files", files);
            dirs.add(entry);
        }
        Map<String, Object> bindings = new HashMap<String, Object>();
        bindings.put("dirs", dirs);
        return bindings;
    }

    /** 根目录下的路径，逐段 URL 编码 */
    private String url(File file) throws IOException {
        StringBuilder url = new StringBuilder();
        // Strips the root prefix, so the file must lie under root, then encodes each segment. For
        // example, with root /sdcard, '/sdcard/My Music/a+b.mp3' becomes '/My%20Music/a%2Bb.mp3'.
        for (String part : file.getPath().substring(root.getPath().length()).split("/")) {
            if (part.length() > 0) {
                // URLEncoder writes spaces as '+', which respond would read as a literal plus, so
                // they are changed to %20.
                url.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
            }
        }
        return url.toString();
    }

    private boolean isAllowed(File file) throws IOException {
        // Canonical paths resolve '..' and symbolic links, so a request such as '/Music/../other'
        // is compared as the folder it really names.
        String path = file.getCanonicalPath();
        for (File dir : allowedDirs) {
            String dirPath = dir.getCanonicalPath();
            // The separator suffix keeps '/sdcard/Music2' from matching the folder
            // '/sdcard/Music'.
            if (path.equals(dirPath) || path.startsWith(dirPath + File.separator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes children depth-first because File.delete removes only empty folders. The result
     * reports only whether the top item was removed.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    private void sendPage(OutputStream out, String status, String template, Map<String, Object> bindings)
            throws IOException {
        if (bindings == null) {
            // Every page gets the service as its context binding, which ResStrTag and ResColorTag
            // need.
            bindings = new HashMap<String, Object>();
        }
        bindings.put(Constants.BIND_CONTEXT, service);
        sendText(out, status, "text/html; charset=utf-8", TempCacheFilter.filter(template, bindings));
    }

    private static void sendText(OutputStream out, String status, String type, String text) throws IOException {
        // The length counts UTF-8 bytes, not characters, so non-ASCII text gets the right
        // Content-Length.
        byte[] bytes = text.getBytes("UTF-8");
        writeHead(out, status, type, bytes.length);
        out.write(bytes);
    }

    private static void sendRedirect(OutputStream out) throws IOException {
        // The redirect has no body, so its length is 0 and the browser follows Location to the
        // index.
        out.write(("HTTP/1.1 303 See Other\r\nLocation: /\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes("ISO-8859-1"));
    }

    private static void writeHead(OutputStream out, String status, String type, long length) throws IOException {
        // Every response closes the connection, which matches handle serving one request per
        // socket.
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
    }

    /**
     * Reads one line byte by byte, so the stream stays positioned at the start of the body. Bytes
     * map one to one as ISO-8859-1 and CR is dropped. At end of stream the partial line is
     * returned, so an empty result also ends the header loop.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }
}
