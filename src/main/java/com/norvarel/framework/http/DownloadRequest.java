package com.norvarel.framework.http;

/**
 * A download under way, as RequestUtils.Builder.download started it.
 */
public class DownloadRequest {
}
