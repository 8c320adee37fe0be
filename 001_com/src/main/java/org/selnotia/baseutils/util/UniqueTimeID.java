package org.selnotia.baseutils.util;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;
import java.util.Date;
import java.util.UUID;
import java.util.zip.CRC32;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.math.RandomUtils;
import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.exception.UnicityException;

/**
 * unique derives from timestamp, uuid is derived from unique, and coded is a CRC32 of a JSON
 * string.
 */
public final class UniqueTimeID extends BaseDTO {
    
    private Long timestamp = null;
    private String unique = null;
    private String coded = null;
	private UUID uuid = null;
    
    public UniqueTimeID() {
        // The timestamp must be set first because it forms the first part of unique. uuid must
        // come after unique.
        timestamp = new Date().getTime();
        unique = createUnique();
        encode(unique);
        this.uuid = generateUniqueID();
    }
    
    public UniqueTimeID(Long timestamp, String unique) {
        this.timestamp = timestamp;
        this.unique = unique;
        encode(this.unique);
        this.uuid = generateUniqueID();
    }
    
    /**
     * Here coded checksums the given object rather than unique.
     */
    public UniqueTimeID(Object obj) {
        timestamp = new Date().getTime();
        unique = createUnique();
        encode(obj);
        this.uuid = generateUniqueID();
    }
    
    public final Long getTimestamp() {
        return timestamp;
    }
    
    public final void setTimestamp(Long timestamp) throws UnicityException {
        // Once a non-null value is set, any further call throws UnicityException. coded and uuid
        // have no such lock.
        if(this.timestamp!=null) { //lock against setting anything here directly post instantiation
            throw new UnicityException();
        }else 
            this.timestamp = timestamp;
    }

    public final String getUnique() {
        return unique;
    }
    
    public final void setUnique(String unique) throws UnicityException {
        if(this.unique!=null) { //lock against setting anything 
            throw new UnicityException();
        }else 
        this.unique = unique;
    }

    public final String getCoded() {
        return coded;
    }
    
    public final void setCoded(String coded) {
        this.coded = coded;
    }
    
	public UUID getUuid() {
		return uuid;
	}
	
	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}
	
    /**
     * Maps segments of a MD5 hash value to UUID dash separated segments.
     * 
     * @param dig The MD5 hash
     * @return a string containing a UUID value
     */
	private String parseDig(String dig) {
        StringBuilder   buf = new StringBuilder();
        // 8+4+4+4+12 = 32 hex characters, the full MD5 hex length, which gives the UUID text form.
        // Shorter input throws StringIndexOutOfBoundsException.
        int[]       sect = {8, 4, 4, 4, 12};
        int         off = 0;
        
        for(int sct: sect) {
            if(buf.length() > 0)
                buf.append("-");
            buf.append(dig.substring(off, off + sct));
            off += sct;
        }
        return buf.toString();
    }
    
	/**
	 * Encodes the given info as the hex value of its hash code.
	 * 
	 * @return Hex of the info hash code
	 */
    private String encodeInfo(String info) {
        return Long.toHexString((long)info.hashCode());
    }

    /**
     * Converts datetime to a UUID Hex digest.
     * 
     * @param nextTime
     * @return UUID String
     */
    private String encodedTime(Date nextTime) {
        return UUID.fromString(parseDig(DigestUtils.md5Hex(String.valueOf(nextTime.getTime()).toString()))).toString();
    }
    
    /**
     * Creates a unique value from the timestamp and a random number.
     * 
     * @return
     */
    private String createUnique() {
        // The random part is drawn independently of the timestamp, so instances created in the
        // same millisecond still get different values.
        Long random = RandomUtils.nextLong();
        return FormatUtils.join("-", timestamp, random);
    }

    private void encode(Object obj) {
        CRC32 crc = new CRC32();
		// getBytes() uses the platform default charset, so non-ASCII JSON can checksum differently
		// across JVMs.
		crc.update(ClassLoadUtil.toJsonString(obj).getBytes());
        // CRC32 yields an unsigned 32-bit value, 0 to 4294967295, stored as decimal text.
        coded = String.valueOf(crc.getValue());
    }
 
    private UUID generateUniqueID() {
        // uuid depends only on unique, so constructing with the same unique reproduces the same
        // uuid.
        return UUID.fromString(parseDig(DigestUtils.md5Hex(unique)));
    }
    
    @JsonIgnore
    @Transient
    public UUID generateUniqueID(String unique) {
        // This depends only on the argument, not on this instance's fields.
        return UUID.fromString(parseDig(DigestUtils.md5Hex(unique)));
    }

    /**
     * Returns a CRC32 checksum of the object's JSON representation.
     * 
     * @return the checksum as a string
     */
    @JsonIgnore
    @Transient
    public final String returnValue() {
        CRC32 crc = new CRC32();
		// The JSON includes coded and uuid, so calling setCoded or setUuid changes this checksum.
		crc.update(ClassLoadUtil.toJsonString(this).getBytes());
        return String.valueOf(crc.getValue());
    }
    
}
