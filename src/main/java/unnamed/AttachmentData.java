/*
 * Holds one attachment as a name, a label, raw bytes and a MIME type. The public constructor
 * always sets the type to "application/octet-stream", and the fields are public, so callers read
 * and change them directly.
 */
package unnamed;

/**
 * 附件实体类
 */
public final class AttachmentData {
    public byte[] content;
    public String label;
    public String mimeType;
    public String name;

    /**
     * The content array is stored as given, so the caller and this object share it.
     */
    public AttachmentData(String name, String label, byte[] content) {
        this.mimeType = "application/octet-stream";
        this.name = name;
        this.content = content;
        this.label = label;
    }

    /**
     * The default type is written first and then replaced by the argument, so a null mimeType
     * leaves the field null rather than the default.
     */
    private AttachmentData(String name, String label, byte[] content, String mimeType) {
        this.mimeType = "application/octet-stream";
        this.name = name;
        this.content = content;
        this.label = label;
        this.mimeType = mimeType;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private void setContent(byte[] content) {
        this.content = content;
    }

    private byte[] getContent() {
        return this.content;
    }

    private String getLabel() {
        return this.label;
    }

    private void setName(String name) {
        this.name = name;
    }

    private String getName() {
        return this.name;
    }

    private void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    private String getMimeType() {
        return this.mimeType;
    }
}
