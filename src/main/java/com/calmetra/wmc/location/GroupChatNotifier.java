/*
 * Shows a group chat notification for a received location once a finish signal arrives. When
 * onFinished fires, it stops listening for contact changes, looks up the sender's contact from the
 * location's sender URI, and passes the location, contact and group info to LocationManager.
 */
package com.calmetra.wmc.location;

import com.dortatra.wcl.GroupChatInfo;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.utils.ContactUtils;

import obfuscated.FinishListener;

class GroupChatNotifier implements FinishListener
{
    final LocationGroupInfoCallback notification;
    final GroupChatInfo             groupChatInfo;

    GroupChatNotifier( LocationGroupInfoCallback notification, GroupChatInfo groupChatInfo )
    {
        this.notification = notification;
        this.groupChatInfo = groupChatInfo;
    }

    @Override
    public void onFinished()
    {
        // Unregistered first so that later contact changes do not repeat the notification.
        ContactManager.getInstance().removeChangeListener( this );
        Contact contact = ContactUtils.getContactByUri( notification.location.getFrom() );
        LocationManager.showGroupChatNotification( notification.location, contact, groupChatInfo );
    }
}
