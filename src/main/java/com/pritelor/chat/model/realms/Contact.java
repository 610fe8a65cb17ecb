/*
 * Holds a contact's id, name and integer status as a Realm object, with getters that read through
 * the realmGet$ accessors.
 */
package com.pritelor.chat.model.realms;

import io.realm.RealmObject;

public class Contact extends RealmObject {
    private String id, name;

    private int status;

    public Contact() {

    }

    public String getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    public int getStatus() {
        return realmGet$status();
    }

    /**
     * Sets id, name and status through the setters; the empty constructor leaves both strings null
     * and status 0.
     */
    public Contact(String id, String name, int status) {
        setId(id);
        setName(name);
        setStatus(status);
    }

    public int realmGet$status() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String realmGet$id() {
        return id;
    }

    public String realmGet$name() {
        return name;
    }
}
