/*
 * Describes one downloadable firmware image: where it is hosted, its checksum, file name, size and
 * target, plus two version strings. The constructor parses the length text and derives version
 * from revision, keeping the first three dot-separated parts. Everything else is stored as given
 * and can be replaced through the setters.
 */
package io.intrepid.bose_bmap.model;

/**
 * This class represents a firmware image update.
 */
public class FirmwareInfo {
    private String releaseHttpHost;
    private String releaseUrlPath;
    private String crc;
    private String fileName;
    private int length;
    private String noForce;
    private String version;
    private String revision;
    private int target;
    private String releaseNotesUrl;

    /**
     * length arrives as text and is parsed with Integer.decode, so "1024", "0x400" and "#400" all
     * give 1024, while a leading zero means octal ("010" gives 8). If parsing fails, a message is
     * printed and length stays 0.
     */
    public FirmwareInfo(String releaseHttpHost, String releaseUrlPath, String crc, String fileName, String length, String noForce, String revision, int target, String releaseNotesUrl) {
        this.releaseHttpHost = releaseHttpHost;
        this.releaseUrlPath = releaseUrlPath;
        this.crc = crc;
        this.fileName = fileName;
        try {
            this.length = Integer.decode(length);
        } catch (NumberFormatException e) {
            System.out.println(" Error in length. Not valid integer string format");
        }
        this.noForce = noForce;
        this.revision = revision;
        // version is derived from revision only here. A later setRevision leaves it unchanged.
        this.version = truncateVersion(revision);
        this.target = target;
        this.releaseNotesUrl = releaseNotesUrl;

    }

    private String truncateVersion(String version) {
        // Examples:
        // 501.1.0.7 => 501.1.0
        // 501.1.0 => 501.1.0
        String result = version;
        String[] parts = version.split("\\.");
        if (parts.length >= 3) {
            result = parts[0] + "." + parts[1] + "." + parts[2];
        }
        return result;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getNoForce() {
        return noForce;
    }

    public void setNoForce(String noForce) {
        this.noForce = noForce;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReleaseHttpHost() {
        return releaseHttpHost;
    }

    public void setReleaseHttpHost(String releaseHttpHost) {
        this.releaseHttpHost = releaseHttpHost;
    }

    public String getReleaseUrlPath() {
        return releaseUrlPath;
    }

    public void setReleaseUrlPath(String releaseUrlPath) {
        this.releaseUrlPath = releaseUrlPath;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public String getReleaseNotesUrl() {
        return releaseNotesUrl;
    }

    public void setReleaseNotesUrl(String releaseNotesUrl) {
        this.releaseNotesUrl = releaseNotesUrl;
    }

    /**
     * Built from the current file name, so "image.bin" gives "image.bin.rel".
     */
    public String getReleaseNotesFileName() {
        return getFileName() + ".rel";
    }
}
