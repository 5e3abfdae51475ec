/*
 * Contact with id -3, optionally seeded with one phone number whose value then serves as its
 * display name through the empty-name fallback.
 */
package com.calmetra.wmc.contacts.entities;

public class VolatileContact extends Contact {

    public VolatileContact() {
        super(-3L);
    }


    public VolatileContact(PhoneNumber number) {
        super(-3L);

        // An empty-valued number is not added, and setName("") then leaves all name fields empty.
        addPhoneNumber(number);

        setName("");
    }
}
