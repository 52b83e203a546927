// Small working replacement for PRDownloader's error.
package com.downloader;

public class Error {
}
