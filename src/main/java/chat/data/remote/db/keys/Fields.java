/*
 * String constants that name a message's fields in the map written to the database.
 */
package chat.data.remote.db.keys;

/**
 * Keys of a message as it is written to the database (Message.toMap).
 */
public class Fields {
  public static final String FROM_ID = "fromId";
  public static final String TYPE = "type";
  public static final String CONTENT = "content";
  public static final String TIMESTAMP = "timestamp";
}
