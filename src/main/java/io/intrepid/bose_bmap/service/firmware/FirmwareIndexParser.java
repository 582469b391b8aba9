/*
 * Fetches firmware index XML over HTTP into temp files and picks the release for one connected
 * device. parseFirmwareInfo parses a file with DOM. When the file has PRODUCT entries, it
 * downloads the matching product's index, recurses on it and deletes it afterwards. Otherwise it
 * walks DEVICE, HARDWARE and RELEASE to the first release with an image. The helpers tolerate odd
 * input: names match in any case, absent values read as empty strings and unreadable numbers as
 * null.
 */
package io.intrepid.bose_bmap.service.firmware;

import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.FirmwareInfo;
import io.intrepid.bose_bmap.model.enums.BoseProductId;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the firmware index files named by IndexFileConfiguration.
 *
 * A lookup file lists PRODUCT entries (PID, URL); the URL names the product's own index. A product
 * index holds DEVICE / HARDWARE (REVISION) / RELEASE (HTTPHOST, URLPATH, REVISION, LANGUAGES) /
 * IMAGE (CRC, FILENAME, LENGTH, NOFORCE, REVISION, SUBID, TARGET). Each value is read from an
 * attribute of that name, or else from a child element of that name.
 */
public final class FirmwareIndexParser {
    private static final int TIMEOUT_MILLIS = 15000;

    private FirmwareIndexParser() {
    }

    /**
     * Downloads the file at url into a temporary file and returns its path, or null when the
     * download fails.
     */
    public static String downloadIndex(String url) {
        // A PRODUCT without a URL arrives here as an empty string, since value never returns null,
        // and gets null without any network access.
        if (url == null || url.length() == 0) {
            return null;
        }
        HttpURLConnection connection = null;
        File file = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setInstanceFollowRedirects(true);
            // Redirects are followed before this check; any final status other than 200 returns
            // null before a temp file exists.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The caller owns this file and must delete it; parseFirmwareInfo does so for the
            // product indexes it downloads.
            file = File.createTempFile("firmware_index", ".xml");
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, count);
                }
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            if (file != null) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns the release for the device's product and hardware revision from the index at
     * indexPath, or null when there is none or the file can't be read. A lookup file is followed
     * to the product's own index.
     */
    public static FirmwareInfo parseFirmwareInfo(String indexPath, ConnectedBoseDevice device) {
        if (indexPath == null || device == null || device.getBoseProductId() == null) {
            return null;
        }
        Document document = readDocument(indexPath);
        if (document == null) {
            return null;
        }
        BoseProductId productId = device.getBoseProductId();
        Element root = document.getDocumentElement();

        List<Element> products = elements(root, "PRODUCT");
        // Any PRODUCT element at any depth marks a lookup file; DEVICE entries in that same file
        // are then never examined.
        if (!products.isEmpty()) {
            for (Element product : products) {
                // A PID may be decimal, 0x-prefixed or bare hex: "0x400C" and "400C" both give
                // 16396, but "10" gives 10, not 16.
                Integer pid = decode(value(product, "PID"));
                if (pid != null && pid.equals(productId.getValue())) {
                    // The first PRODUCT whose PID matches decides the result; later matches are
                    // not tried, even when this download or parse yields null.
                    String productIndexPath = downloadIndex(value(product, "URL"));
                    try {
                        return parseFirmwareInfo(productIndexPath, device);
                    } finally {
                        // Deletes the downloaded index once the nested parse is done, whether or
                        // not it found a release.
                        if (productIndexPath != null) {
                            //noinspection ResultOfMethodCallIgnored
                            new File(productIndexPath).delete();
                        }
                    }
                }
            }
            return null;
        }

        String hardwareRevision = device.getHardwareRevision();
        for (Element deviceElement : elements(root, "DEVICE")) {
            Integer id = decode(value(deviceElement, "ID"));
            // A DEVICE with no ID, or one that can't be read, is not skipped and so applies to any
            // product.
            if (id != null && !id.equals(productId.getValue())) {
                continue;
            }
            for (Element hardware : elements(deviceElement, "HARDWARE")) {
                if (!revisionMatches(value(hardware, "REVISION"), hardwareRevision)) {
                    continue;
                }
                // Document order decides: the first RELEASE with at least one IMAGE is returned,
                // and only its first IMAGE is used.
                for (Element release : elements(hardware, "RELEASE")) {
                    List<Element> images = elements(release, "IMAGE");
                    if (images.isEmpty()) {
                        continue;
                    }
                    return toFirmwareInfo(release, images.get(0));
                }
            }
        }
        return null;
    }

    private static FirmwareInfo toFirmwareInfo(Element release, Element image) {
        String host = value(release, "HTTPHOST");
        String urlPath = value(release, "URLPATH");
        String fileName = value(image, "FILENAME");
        String revision = value(image, "REVISION");
        if (revision.length() == 0) {
            revision = value(release, "REVISION");
        }
        Integer target = decode(value(image, "TARGET"));
        String releaseNotesUrl = host.length() == 0 ? "" : "https://" + host + urlPath + fileName + ".rel";
        return new FirmwareInfo(host, urlPath, value(image, "CRC"), fileName, value(image, "LENGTH"),
                value(image, "NOFORCE"), revision, target != null ? target : 0, releaseNotesUrl);
    }

    private static boolean revisionMatches(String indexRevision, String deviceRevision) {
        // A blank index revision, or the ANY_HARDWARE_REVISION wildcard on either side, matches
        // anything. A null device revision matches only those cases, since equalsIgnoreCase(null)
        // is false.
        if (indexRevision.length() == 0 || BoseProductId.ANY_HARDWARE_REVISION.equals(indexRevision)
                || BoseProductId.ANY_HARDWARE_REVISION.equals(deviceRevision)) {
            return true;
        }
        return indexRevision.equalsIgnoreCase(deviceRevision);
    }

    private static Document readDocument(String path) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder().parse(new File(path));
        } catch (Exception e) {
            return null;
        }
    }

    /** All descendants of parent named name (the parent itself included when it has that name). */
    private static List<Element> elements(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        if (name.equalsIgnoreCase(parent.getTagName())) {
            result.add(parent);
        }
        // "*" returns every descendant in document order, not just the children, so matches at any
        // depth are collected.
        NodeList list = parent.getElementsByTagName("*");
        for (int i = 0; i < list.getLength(); i++) {
            Element element = (Element) list.item(i);
            if (name.equalsIgnoreCase(element.getTagName())) {
                result.add(element);
            }
        }
        return result;
    }

    private static String value(Element element, String name) {
        // An attribute wins over a child element. The attribute lookup is case-sensitive while
        // child names match in any case, and only direct children are searched.
        if (element.hasAttribute(name)) {
            return element.getAttribute(name).trim();
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && name.equalsIgnoreCase(((Element) child).getTagName())) {
                return child.getTextContent().trim();
            }
        }
        return "";
    }

    private static Integer decode(String number) {
        if (number == null || number.length() == 0) {
            return null;
        }
        try {
            // Integer.decode accepts decimal, 0x, # and leading-zero octal, so "010" gives 8; only
            // what it rejects is retried as hex.
            return Integer.decode(number);
        } catch (NumberFormatException e) {
            try {
                return Integer.parseInt(number, 16);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }
}
