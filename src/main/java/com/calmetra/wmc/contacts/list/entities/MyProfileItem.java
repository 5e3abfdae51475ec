/*
 * A profile row with the fixed ID -1, so any two profile items are equal whatever their names.
 */
package com.calmetra.wmc.contacts.list.entities;

/**
 * Represents my profile contact information
 */
public class MyProfileItem extends ContactListContact {

    public MyProfileItem(String firstName, String surname) {
        super(ItemType.MY_PROFILE, -1L, firstName, surname);
    }
}
