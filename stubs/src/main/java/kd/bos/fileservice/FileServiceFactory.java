// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.fileservice;

public class FileServiceFactory {

    public static FileService getAttachmentFileService() {
        return new FileService();
    }
}
