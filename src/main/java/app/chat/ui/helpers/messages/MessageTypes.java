/*
 * Holds the one type rule the chat list uses to decide whether a last message shows a status icon.
 */
package app.chat.ui.helpers.messages;

/**
 * Rules on message types for the chat list.
 */
public class MessageTypes {

  /** Calls (16, 17) and deleted messages (30, 31) show no sent or read status. */
  public static boolean hidesStatusIcon(int type) {
    return type == 16 || type == 17 || type == 30 || type == 31;
  }
}
