/*
 * Plain record of one recently opened PDF, passed between DatabaseHandler and the screens; the
 * store keeps one row per filepath and fills every field when it reads rows back.
 */
package com.dorletor.pdfreaders.Database;

/**
 * One row of RecentListDB: the PDF's path, when it was last opened and its page-1 thumbnail.
 */
public class RecentFile {
    /**
     * Assigned by the store; callers leave it unset before insert.
     */
    private String id;
    private String filepath;
    private String dateTime;
    private String imagePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
