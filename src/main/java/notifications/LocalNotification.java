package notifications;

/**
 * The game's local notifications.
 */
public class LocalNotification {
    /**
     * The daily reminder: its title and the messages it shows one a day in turn.
     */
    public static class Trigger {
        final String title;
        final String[] messages;

        public Trigger(String title, String firstMessage, String secondMessage, String thirdMessage) {
            this.title = title;
            this.messages = new String[] {firstMessage, secondMessage, thirdMessage};
        }
    }
}
