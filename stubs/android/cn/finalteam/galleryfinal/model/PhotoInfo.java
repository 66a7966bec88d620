// Stand-in for the outside library GalleryFinal (cn.finalteam.galleryfinal.model.PhotoInfo), written
// from the app's calls: the path of one chosen photo.
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {

    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
