/*
 * Holds a channel's id, name and enabled flag as a Realm object, and its getters for id and name
 * read through the realmGet$ accessors while its setters assign the fields directly.
 */
package com.pritelor.chat.model.realms;

import io.realm.RealmObject;

public class Channel extends RealmObject {
    private String id;
    private String name;
    private boolean enabled;

    public Channel() {
    }

    public String getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    /**
     * Fills all three fields through the setters; the empty constructor instead leaves id and name
     * null and enabled false.
     */
    public Channel(String id, String name, boolean enabled) {
        setId(id);
        setName(name);
        setEnabled(enabled);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String realmGet$id() {
        return id;
    }

    public String realmGet$name() {
        return name;
    }

    public boolean realmGet$enabled() {
        return enabled;
    }
}
