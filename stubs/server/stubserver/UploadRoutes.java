/* Part of the stand-in server: the Upload paths of ref/api.md. */
package stubserver;

final class UploadRoutes {

    private UploadRoutes() {
    }

    static void register() {
    }
}
