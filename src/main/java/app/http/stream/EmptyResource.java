/*
 * ResponseBody with no content: generic binary MIME type, a null stream, size -1 and a no-op
 * close.
 */
package app.http.stream;

import com.norvarel.framework.http.napi.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

public class EmptyResource implements ResponseBody {
    @Override
    public String getMimeType() {
        return "application/octet-stream";
    }

    @Override
    public InputStream openStream() throws IOException {
        // Callers must check for null before reading, since no stream is returned.
        return null;
    }

    @Override
    public void close() throws IOException {

    }

    @Override
    public long size() {
        return -1;
    }
}
