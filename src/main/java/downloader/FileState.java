/*
 * Records a PRDownloader task's id together with its game id and source URL.
 */
package downloader;

public class FileState {
    public int token;
    public String url;
    public String id;

    public FileState(int token, String id, String url) {
        this.token = token;
        this.id = id;
        this.url = url;
    }
}
