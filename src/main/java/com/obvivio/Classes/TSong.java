/*
 * Holds one song's details as a mutable bean: text fields such as file, title, duration, album,
 * artist, folder and playlist, plus int identifiers, play positions and per-category markers.
 * Callers fill it through setters and read it back through getters. No method reads or changes any
 * field but its own, so no call order is required and no value is checked or derived. A fresh
 * instance starts with every String null and every int 0 until something sets it.
 */
package com.obvivio.Classes;

/**
 * No constructor is declared, so Java supplies the public no-argument one, and an instance is
 * built empty and then filled field by field.
 */
public class TSong {
    /**
     * Kept as the raw text passed to setCurrentFile; nothing here splits it or checks that it
     * names an existing file.
     */
    private String currentFile;
    private String currentTitle;
    private String currentName;
    /**
     * Duration is held as text, not a number, so callers must parse it themselves before sorting
     * or summing.
     */
    private String currentDuration;
    private String currentAlbum;
    private String currentArtist;
    private String currentFolder;
    /**
     * Unlike the album, artist, file and playlist identifiers, which are int, the folder
     * identifier is a String. It defaults to null rather than 0, and comparing two of them needs
     * equals, since == compares references.
     */
    private String currentFolderID;
    private String currentPlaylist;
    private String currentFolderPath;
    /**
     * The two play-order fields are independent: setting one does not touch the other, so code
     * that moves a song must set both if they are to agree.
     */
    private int currentPlayOrder;
    private int currentPlayOrderReal;
    private int currentFileID;
    private int currentAlbumID;
    private int currentArtistID;
    private int currentHaveNotes;
    private int currentPlaylistID;
    /**
     * The checked and added markers are plain ints, not booleans; the class accepts any value for
     * them, and 0 is only the default before a setter runs.
     */
    private int currentFolderChecked;
    private int currentAlbumChecked;
    private int currentArtistChecked;
    private int currentPlaylistChecked;
    private int currentRecChecked;
    private int currentFolderAdded;
    private int currentAlbumAdded;
    private int currentArtistAdded;
    private int currentPlaylistAdded;
    private int currentRecAdded;
    private int currentChecked;
    private int currentIsRecord;
    private int currentFlagAdded;
    /**
     * Like the other int markers, this stays 0 until setIsLastRecordOrPlay is called.
     */
    private int isLastRecordOrPlay;

    public int getCurrentIsRecord() {
        return currentIsRecord;
    }

    /**
     * Each setter stores its argument as given, with no range check, so a negative or unexpected
     * value is kept and returned later unchanged.
     */
    public void setCurrentIsRecord(int currentIsRecord) {
        this.currentIsRecord = currentIsRecord;
    }

    public String getCurrentFolderPath() {
        return currentFolderPath;
    }

    public void setCurrentFolderPath(String currentFolderPath) {
        this.currentFolderPath = currentFolderPath;
    }

    public String getCurrentFolderID() {
        return currentFolderID;
    }

    /**
     * Null is accepted and puts the folder identifier back to its default.
     */
    public void setCurrentFolderID(String currentFolderID) {
        this.currentFolderID = currentFolderID;
    }


    public int getCurrentFolderChecked() {
        return currentFolderChecked;
    }

    public void setCurrentFolderChecked(int currentFolderChecked) {
        this.currentFolderChecked = currentFolderChecked;
    }

    public int getCurrentFolderAdded() {
        return currentFolderAdded;
    }

    public void setCurrentFolderAdded(int currentFolderAdded) {
        this.currentFolderAdded = currentFolderAdded;
    }

    public String getCurrentFolder() {
        return currentFolder;
    }

    public void setCurrentFolder(String currentFolder) {
        this.currentFolder = currentFolder;
    }

    public int getCurrentPlayOrderReal() {
        return currentPlayOrderReal;
    }

    public void setCurrentPlayOrderReal(int currentPlayOrderReal) {
        this.currentPlayOrderReal = currentPlayOrderReal;
    }

    public int getCurrentPlayOrder() {
        return currentPlayOrder;
    }

    public void setCurrentPlayOrder(int currentPlayOrder) {
        this.currentPlayOrder = currentPlayOrder;
    }

    public int getCurrentFileID() {
        return currentFileID;
    }

    public void setCurrentFileID(int currentFileID) {
        this.currentFileID = currentFileID;
    }

    public int getCurrentAlbumAdded() {
        return currentAlbumAdded;
    }

    public void setCurrentAlbumAdded(int currentAlbumAdded) {
        this.currentAlbumAdded = currentAlbumAdded;
    }

    public int getCurrentArtistAdded() {
        return currentArtistAdded;
    }

    public void setCurrentArtistAdded(int currentArtistAdded) {
        this.currentArtistAdded = currentArtistAdded;
    }

    public int getCurrentPlaylistAdded() {
        return currentPlaylistAdded;
    }

    public void setCurrentPlaylistAdded(int currentPlaylistAdded) {
        this.currentPlaylistAdded = currentPlaylistAdded;
    }

    public int getCurrentRecAdded() {
        return currentRecAdded;
    }

    public void setCurrentRecAdded(int currentRecAdded) {
        this.currentRecAdded = currentRecAdded;
    }

    public int getCurrentAlbumChecked() {
        return currentAlbumChecked;
    }

    public void setCurrentAlbumChecked(int currentAlbumChecked) {
        this.currentAlbumChecked = currentAlbumChecked;
    }

    public int getCurrentArtistChecked() {
        return currentArtistChecked;
    }

    public void setCurrentArtistChecked(int currentArtistChecked) {
        this.currentArtistChecked = currentArtistChecked;
    }

    public int getCurrentPlaylistChecked() {
        return currentPlaylistChecked;
    }

    public void setCurrentPlaylistChecked(int currentPlaylistChecked) {
        this.currentPlaylistChecked = currentPlaylistChecked;
    }

    public int getCurrentRecChecked() {
        return currentRecChecked;
    }

    public void setCurrentRecChecked(int currentRecChecked) {
        this.currentRecChecked = currentRecChecked;
    }

    public int getCurrentFlagAdded() {
        return currentFlagAdded;
    }

    public void setCurrentFlagAdded(int currentFlagAdded) {
        this.currentFlagAdded = currentFlagAdded;
    }

    public int getCurrentChecked() {
        return currentChecked;
    }

    public void setCurrentChecked(int currentChecked) {
        this.currentChecked = currentChecked;
    }

    public String getCurrentPlaylist() {
        return currentPlaylist;
    }

    public void setCurrentPlaylist(String currentPlaylist) {
        this.currentPlaylist = currentPlaylist;
    }

    public int getCurrentPlaylistID() {
        return currentPlaylistID;
    }

    public void setCurrentPlaylistID(int currentPlaylistID) {
        this.currentPlaylistID = currentPlaylistID;
    }

    /**
     * Returns whatever was last set, or null if setCurrentFile was never called, so callers must
     * handle null before using it as a path.
     */
    public String getCurrentFile() {
        return currentFile;
    }

    public void setCurrentFile(String currentFile) {
        this.currentFile = currentFile;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public String getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(String currentDuration) {
        this.currentDuration = currentDuration;
    }

    public String getCurrentAlbum() {
        return currentAlbum;
    }

    public void setCurrentAlbum(String currentAlbum) {
        this.currentAlbum = currentAlbum;
    }

    public String getCurrentArtist() {
        return currentArtist;
    }

    public void setCurrentArtist(String currentArtist) {
        this.currentArtist = currentArtist;
    }

    public int getCurrentAlbumID() {
        return currentAlbumID;
    }

    public void setCurrentAlbumID(int currentAlbumID) {
        this.currentAlbumID = currentAlbumID;
    }

    public int getCurrentArtistID() {
        return currentArtistID;
    }

    public void setCurrentArtistID(int currentArtistID) {
        this.currentArtistID = currentArtistID;
    }

    public int getCurrentHaveNotes() {
        return currentHaveNotes;
    }

    public void setCurrentHaveNotes(int currentHaveNotes) {
        this.currentHaveNotes = currentHaveNotes;
    }

    public int getIsLastRecordOrPlay() {
        return isLastRecordOrPlay;
    }

    /**
     * Like every setter here, this replaces the earlier value outright; setting it twice keeps
     * only the second value.
     */
    public void setIsLastRecordOrPlay(int isLastRecordOrPlay) {
        this.isLastRecordOrPlay = isLastRecordOrPlay;
    }
}
