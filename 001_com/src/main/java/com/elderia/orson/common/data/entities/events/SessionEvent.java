package com.elderia.orson.common.data.entities.events;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * An event of a user session.
 */
public class SessionEvent extends Event {
    /**
     * The session's end date
     */
    private Date endDate;

    /**
     * The session is currently active or not
     */
    private Boolean sessionActive = true;

    /**
     * Session duration period in text format, calculated from the date to the end date.
     */
    private String duration = "";

    public SessionEvent() {
        super();
    }

    public SessionEvent(String user, String ip) {
        super(user, ip);
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * Any call, even with null, marks the session inactive. A later setSessionActive can undo
     * that, so the result depends on call order.
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
        this.sessionActive = false;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Boolean getSessionActive() {
        return sessionActive;
    }

    public void setSessionActive(Boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    /**
     * Populates the duration using the start date and the end date or current instant.
     */
    @Transient
    @JsonIgnore
    public void populateDuration() {
        LocalDateTime start = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
        // A session with no end date is measured up to now.
        LocalDateTime end = (endDate == null ? Instant.now() : endDate.toInstant()).atZone(ZoneId.systemDefault()).toLocalDateTime();

        // Time is measured between local wall-clock times in the system zone, so a session
        // crossing a daylight-saving change shows the clock difference.
        long millis = ChronoUnit.MILLIS.between(start, end);
        // Hours do not wrap at 24. For example, 3,725,000 ms gives "01 hr, 02 min, 05 sec", and
        // 90,000,000 ms gives "25 hr, 00 min, 00 sec".
        this.duration = String.format("%02d hr, %02d min, %02d sec",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - (60 * TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }
}
