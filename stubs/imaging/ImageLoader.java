// Stand-in for the image-loading library (served only as an AAR): fetches through the app's OkHttp client.
package imaging;

public final class ImageLoader {
    public static ImageLoader instance;

    public static synchronized ImageLoader get() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public ImageRequest load(String url) {
        return new ImageRequest(url);
    }
}
