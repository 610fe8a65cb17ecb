/*
 * Models one chat message as a Realm object that can also pass through an Android Parcel and be
 * written to the Firebase database. The public update* methods only forward to the set* methods,
 * and copy uses them to fill a new Message with every field. Identity is the message id: equals,
 * hashCode and the static indexOfId all rely on it, while compareTo orders messages by their
 * parsed timestamps. toMap builds the database payload with a server-side timestamp, and the
 * Parcel constructor must read fields in the order that writeToParcel writes them.
 */
package com.pritelor.chat.model.realms;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.firebase.database.ServerValue;
import com.pritelor.chat.utils.ChatRepository;
import com.pritelor.chat.utils.DateUtils;
import com.pritelor.chat.utils.SessionManager;

import chat.data.remote.db.keys.Fields;

import io.realm.RealmObject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Message extends RealmObject implements Parcelable, Comparable {
    private String id;
    private String fromId;
    private String fromPhone;
    private String toId;
    /**
     * Integer kind code; isCallMessage, isSpecialType and the is*Type checks below test it against
     * fixed codes.
     */
    private int type;
    private String content;
    /**
     * Kept as a string; compareTo parses it as a long of epoch milliseconds, and getFormattedTime
     * passes it unchanged to DateUtils.
     */
    private String timestamp;
    private String chatId;
    private int messageStat;
    private String localPath;
    /**
     * isDisplayable hides a message whose value here is 4.
     */
    private int downloadUploadStat;
    private String metadata;
    private boolean voiceMessageSeen;
    private String mediaDuration;
    private String thumb;
    private boolean forwarded;
    private String videoThumb;
    private String fileSize;
    /**
     * A ChatGroup of members; toMap sends it under "contact" as a map from uid to true.
     */
    private ChatGroup contact;
    private Location location;
    /**
     * Chooses the toMap branch: group messages send the session's phone number, and other messages
     * send toId.
     */
    private boolean group;
    private boolean deleted;

    /**
     * Returns false when the download/upload state is 4 or the type is 30 or 31; for example, type
     * 1 with state 4 gives false, while type 1 with state 0 gives true.
     */
    public boolean isDisplayable() {
        return getDownloadUploadStat() != 4 && getType() != 30
                && getType() != 31;
    }

    public String getChatId() {
        return realmGet$chatId();
    }

    /**
     * Sets every field on a new Message through the update* methods, with timestamp set through
     * setTimestamp. The contact ChatGroup and the Location are the same objects as in this
     * message, so changing them through either message affects both.
     */
    public Message copy() {
        Message message = new Message();
        message.updateId(realmGet$id());
        message.updateFromId(realmGet$fromId());
        message.updateFromPhone(realmGet$fromPhone());
        message.updateToId(realmGet$toId());
        message.updateType(realmGet$type());
        message.updateContent(realmGet$content());
        message.setTimestamp(realmGet$timestamp());
        message.updateChatId(realmGet$chatId());
        message.updateMessageStat(realmGet$messageStat());
        message.updateDownloadUploadStat(realmGet$downloadUploadStat());
        message.updateLocalPath(realmGet$localPath());
        message.updateMetadata(realmGet$metadata());
        message.updateVoiceMessageSeen(realmGet$voiceMessageSeen());
        message.updateThumb(realmGet$thumb());
        message.updateVideoThumb(realmGet$videoThumb());
        message.updateMediaDuration(realmGet$mediaDuration());
        message.updateFileSize(realmGet$fileSize());
        message.updateForwarded(realmGet$forwarded());
        message.updateLocation(realmGet$location());
        message.updateContact(realmGet$contact());
        message.updateGroup(realmGet$group());
        message.updateDeleted(realmGet$deleted());
        return message;
    }

    public ChatGroup getContact() {
        return realmGet$contact();
    }

    public String getContent() {
        return realmGet$content();
    }

    public int getDownloadUploadStat() {
        return realmGet$downloadUploadStat();
    }

    public String getFileSize() {
        return realmGet$fileSize();
    }

    /**
     * Like the other update* methods, this only forwards to the matching setter.
     */
    public void updateChatId(String chatId) {
        setChatId(chatId);
    }

    public void updateContact(ChatGroup contact) {
        this.setContact(contact);
    }

    public String getFromId() {
        return realmGet$fromId();
    }

    public void updateContent(String content) {
        setContent(content);
    }

    public String getFromPhone() {
        return realmGet$fromPhone();
    }

    public void updateDownloadUploadStat(int downloadUploadStat) {
        setDownloadUploadStat(downloadUploadStat);
    }

    public void updateFileSize(String fileSize) {
        this.setFileSize(fileSize);
    }

    public String getLocalPath() {
        return realmGet$localPath();
    }

    public Location getLocation() {
        return realmGet$location();
    }

    public void updateForwarded(boolean forwarded) {
        this.setForwarded(forwarded);
    }

    public String getMediaDuration() {
        return realmGet$mediaDuration();
    }

    public void updateFromId(String fromId) {
        setFromId(fromId);
    }

    public String getId() {
        return realmGet$id();
    }

    public void updateFromPhone(String fromPhone) {
        this.setFromPhone(fromPhone);
    }

    public void updateGroup(boolean group) {
        this.setGroup(group);
    }

    public int getMessageStat() {
        return realmGet$messageStat();
    }

    public void updateLocalPath(String localPath) {
        setLocalPath(localPath);
    }

    public void updateLocation(Location location) {
        this.setLocation(location);
    }

    public String getMetadata() {
        return realmGet$metadata();
    }

    public void updateMediaDuration(String mediaDuration) {
        this.setMediaDuration(mediaDuration);
    }

    public void updateId(String id) {
        setId(id);
    }

    public String getThumb() {
        return realmGet$thumb();
    }

    public void updateMessageStat(int messageStat) {
        setMessageStat(messageStat);
    }

    /**
     * Formatting is left entirely to DateUtils.formatTimestamp, which receives the raw timestamp
     * string.
     */
    public String getFormattedTime() {
        return DateUtils.formatTimestamp(realmGet$timestamp());
    }

    public void updateMetadata(String metadata) {
        setMetadata(metadata);
    }

    public String getToId() {
        return realmGet$toId();
    }

    public void updateDeleted(boolean deleted) {
        setDeleted(deleted);
    }

    public int getType() {
        return realmGet$type();
    }

    public void updateThumb(String thumb) {
        this.setThumb(thumb);
    }

    public String getVideoThumb() {
        return realmGet$videoThumb();
    }

    public void updateToId(String toId) {
        setToId(toId);
    }

    /**
     * Orders by timestamp, oldest first, after parsing both timestamps as epoch-millisecond longs,
     * so "1000" sorts before "2000". Any argument that is not a Message compares as equal (0).
     * Both timestamps must be decimal numbers, because Long.parseLong throws NumberFormatException
     * otherwise.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof Message) {
            Date date1 = new Date(Long.parseLong(this.realmGet$timestamp()));
            Date date2 = new Date(Long.parseLong(((Message) o).getTimestamp()));
            return date1.compareTo(date2);
        }
        return 0;
    }

    /**
     * True only for type codes 16 and 17.
     */
    public boolean isCallMessage() {
        return realmGet$type() == 16 || realmGet$type() == 17;
    }

    public void updateType(int type) {
        setType(type);
    }

    /**
     * Asks the shared ChatRepository instance whether it holds a message with this id, so the
     * result depends on that repository's current contents and on no field here other than id.
     */
    public boolean isInCache() {
        return ChatRepository.getInstance().hasMessage(realmGet$id());
    }

    public void updateVideoThumb(String videoThumb) {
        this.setVideoThumb(videoThumb);
    }

    /**
     * Two messages are equal when their ids are equal, whatever their other fields hold; indexOfId
     * depends on this.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Message) {
            Message other = (Message) obj;
            return this.realmGet$id().equals(other.getId());
        }
        return false;
    }

    /**
     * Hashes the id alone, so equal ids give equal hashes; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(realmGet$id());
    }

    public boolean isForwarded() {
        return realmGet$forwarded();
    }

    public void updateVoiceMessageSeen(boolean voiceMessageSeen) {
        this.setVoiceMessageSeen(voiceMessageSeen);
    }

    public boolean isGroup() {
        return realmGet$group();
    }

    /**
     * Builds the database write payload. FROM_ID, TYPE, CONTENT and TIMESTAMP are always set, and
     * the timestamp is ServerValue.TIMESTAMP, so the database server fills in its own time instead
     * of using this message's timestamp field.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put(Fields.FROM_ID, realmGet$fromId());
        map.put(Fields.TYPE, realmGet$type());
        map.put(Fields.CONTENT, realmGet$content());
        map.put(Fields.TIMESTAMP, ServerValue.TIMESTAMP);
        // group messages carry the sender's phone, direct messages the recipient's id
        if (realmGet$group()) {
            // The phone number comes from SessionManager, not from this message's fromPhone field.
            map.put("fromPhone", SessionManager.getPhoneNumber());
        } else {
            map.put("toId", realmGet$toId());
        }
        // Each optional field is added only when it is non-null, so an absent value leaves no key
        // at all; contact becomes its uid map and location its lat/lng map.
        if (realmGet$mediaDuration() != null) map.put("mediaDuration", realmGet$mediaDuration());
        if (realmGet$thumb() != null) map.put("thumb", realmGet$thumb());
        if (realmGet$metadata() != null) map.put("metadata", realmGet$metadata());
        if (realmGet$fileSize() != null) map.put("fileSize", realmGet$fileSize());
        if (realmGet$contact() != null) map.put("contact", realmGet$contact().getMemberMap());
        if (realmGet$location() != null) map.put("location", realmGet$location().toMap());
        return map;
    }

    public String getTimestamp() {
        return realmGet$timestamp();
    }

    /**
     * True only for type codes 18 and 19.
     */
    public boolean isSpecialType() {
        return realmGet$type() == 18 || realmGet$type() == 19;
    }

    /**
     * Matches ten codes: 2, 4, 5, 6, 9, 10, 11, 12, 13 and 14, which include the codes that
     * isVideoType and isDocumentType test.
     */
    public boolean isMediaType() {
        return realmGet$type() == 2
                || realmGet$type() == 4
                || realmGet$type() == 5
                || realmGet$type() == 6
                || realmGet$type() == 9
                || realmGet$type() == 10
                || realmGet$type() == 11
                || realmGet$type() == 12
                || realmGet$type() == 14
                || realmGet$type() == 13;
    }

    /**
     * True only for type codes 1 and 3.
     */
    public boolean isImageType() {
        return realmGet$type() == 1 || realmGet$type() == 3;
    }

    /**
     * True only for type codes 5 and 6.
     */
    public boolean isVideoType() {
        return realmGet$type() == 5 || realmGet$type() == 6;
    }

    /**
     * True only for type codes 11 and 12.
     */
    public boolean isDocumentType() {
        return realmGet$type() == 11 || realmGet$type() == 12;
    }

    public boolean isVoiceMessageSeen() {
        return realmGet$voiceMessageSeen();
    }

    /**
     * Writes through realmSet$timestamp, unlike the other setters here, which assign their fields
     * directly.
     */
    public void setTimestamp(String timestamp) {
        this.realmSet$timestamp(timestamp);
    }

    /**
     * Builds a probe Message carrying only the id and lets List.indexOf find it through equals,
     * which compares ids. The result is the first matching position, or -1 when no message has
     * that id; with ids ["a", "b"], indexOfId("b", list) returns 1.
     */
    public static int indexOfId(String messageId, List<Message> msgList) {
        Message m = new Message();
        m.updateId(messageId);
        return msgList.indexOf(m);
    }

    /**
     * Builds a one-line dump of the fields for logging; contact and location appear through their
     * own toString.
     */
    @Override
    public String toString() {
        return "Message{" +
                "messageId='" + realmGet$id() + '\'' +
                ", fromId='" + realmGet$fromId() + '\'' +
                ", fromPhone='" + realmGet$fromPhone() + '\'' +
                ", toId='" + realmGet$toId() + '\'' +
                ", type=" + realmGet$type() +
                ", content='" + realmGet$content() + '\'' +
                ", timestamp='" + realmGet$timestamp() + '\'' +
                ", chatId='" + realmGet$chatId() + '\'' +
                ", messageStat=" + realmGet$messageStat() +
                ", localPath='" + realmGet$localPath() + '\'' +
                ", downloadUploadStat=" + realmGet$downloadUploadStat() +
                ", metadata='" + realmGet$metadata() + '\'' +
                ", voiceMessageSeen=" + realmGet$voiceMessageSeen() +
                ", mediaDuration='" + realmGet$mediaDuration() + '\'' +
                ", thumb='a thumb here '" +
                ", isForwarded=" + realmGet$forwarded() +
                ", videoThumb='Video thumb here'" +
                ", fileSize='" + realmGet$fileSize() + '\'' +
                ", contact=" + realmGet$contact() +
                ", location=" + realmGet$location() +
                ", isGroup=" + realmGet$group() +
                '}';
    }

    public Message() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the Parcel constructor exactly. Booleans travel as one byte
     * each (1 or 0), contact and location go through writeParcelable and may be null, and
     * fromPhone comes last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realmGet$id());
        dest.writeString(this.realmGet$fromId());
        dest.writeString(this.realmGet$toId());
        dest.writeInt(this.realmGet$type());
        dest.writeString(this.realmGet$content());
        dest.writeString(this.realmGet$timestamp());
        dest.writeString(this.realmGet$chatId());
        dest.writeInt(this.realmGet$messageStat());
        dest.writeString(this.realmGet$localPath());
        dest.writeInt(this.realmGet$downloadUploadStat());
        dest.writeString(this.realmGet$metadata());
        dest.writeByte(this.realmGet$voiceMessageSeen() ? (byte) 1 : (byte) 0);
        dest.writeString(this.realmGet$mediaDuration());
        dest.writeString(this.realmGet$thumb());
        dest.writeByte(this.realmGet$forwarded() ? (byte) 1 : (byte) 0);
        dest.writeString(this.realmGet$videoThumb());
        dest.writeString(this.realmGet$fileSize());
        dest.writeParcelable(this.realmGet$contact(), 0);
        dest.writeParcelable(this.realmGet$location(), 0);
        dest.writeByte(this.realmGet$group() ? (byte) 1 : (byte) 0);
        dest.writeString(this.realmGet$fromPhone());
    }

    /**
     * Reads in the same order that writeToParcel writes. ChatGroup and Location are read with
     * their own class loaders so that readParcelable can find their CREATOR fields, and any byte
     * other than 0 reads as true.
     */
    protected Message(Parcel in) {
        this.setId(in.readString());
        this.setFromId(in.readString());
        this.setToId(in.readString());
        this.setType(in.readInt());
        this.setContent(in.readString());
        this.realmSet$timestamp(in.readString());
        this.setChatId(in.readString());
        this.setMessageStat(in.readInt());
        this.setLocalPath(in.readString());
        this.setDownloadUploadStat(in.readInt());
        this.setMetadata(in.readString());
        this.setVoiceMessageSeen(in.readByte() != 0);
        this.setMediaDuration(in.readString());
        this.setThumb(in.readString());
        this.setForwarded(in.readByte() != 0);
        this.setVideoThumb(in.readString());
        this.setFileSize(in.readString());
        this.setContact(in.readParcelable(ChatGroup.class.getClassLoader()));
        this.setLocation(in.readParcelable(Location.class.getClassLoader()));
        this.setGroup(in.readByte() != 0);
        this.setFromPhone(in.readString());
    }

    /**
     * Used by Android to rebuild Messages from a Parcel through the protected constructor, and to
     * allocate typed arrays of them.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public void setMediaDuration(String mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public String realmGet$mediaDuration() {
        return mediaDuration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean realmGet$voiceMessageSeen() {
        return voiceMessageSeen;
    }

    public void setMessageStat(int messageStat) {
        this.messageStat = messageStat;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public boolean realmGet$forwarded() {
        return forwarded;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public void setVoiceMessageSeen(boolean voiceMessageSeen) {
        this.voiceMessageSeen = voiceMessageSeen;
    }

    public String realmGet$fromPhone() {
        return fromPhone;
    }

    public String realmGet$thumb() {
        return thumb;
    }

    public String realmGet$videoThumb() {
        return videoThumb;
    }

    public String realmGet$metadata() {
        return metadata;
    }

    public String realmGet$id() {
        return id;
    }

    public String realmGet$localPath() {
        return localPath;
    }

    public String realmGet$chatId() {
        return chatId;
    }

    public int realmGet$type() {
        return type;
    }

    public boolean realmGet$deleted() {
        return deleted;
    }

    public String realmGet$fromId() {
        return fromId;
    }

    public int realmGet$messageStat() {
        return messageStat;
    }

    public String realmGet$fileSize() {
        return fileSize;
    }

    public String realmGet$content() {
        return content;
    }

    public int realmGet$downloadUploadStat() {
        return downloadUploadStat;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setContact(ChatGroup contact) {
        this.contact = contact;
    }

    public ChatGroup realmGet$contact() {
        return contact;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String realmGet$toId() {
        return toId;
    }

    public void setDownloadUploadStat(int downloadUploadStat) {
        this.downloadUploadStat = downloadUploadStat;
    }

    public String realmGet$timestamp() {
        return timestamp;
    }

    /**
     * Both setTimestamp and the Parcel constructor store the timestamp through this method.
     */
    public void realmSet$timestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public Location realmGet$location() {
        return location;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setFromPhone(String fromPhone) {
        this.fromPhone = fromPhone;
    }

    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    public boolean realmGet$group() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
