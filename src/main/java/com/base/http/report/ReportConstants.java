package com.base.http.report;

import java.util.LinkedList;

/**
 * Report settings. The upload addresses are tried in turn, one per attempt; HttpClient.init fills
 * them from the string-array resource base_http_report_upload_urls.
 */
public class ReportConstants {
    public static LinkedList<String> sUploadUrlLinkedList = new LinkedList<>();
}
