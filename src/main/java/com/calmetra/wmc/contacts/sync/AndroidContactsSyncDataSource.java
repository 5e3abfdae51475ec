package com.calmetra.wmc.contacts.sync;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.capabilities.CapabilityMimetype;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.contacts.AndroidContactsDataSource;
import com.calmetra.wmc.utils.AccountConfig;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obfuscated.ContactLinkMap;
import obfuscated.GraphState;
import obfuscated.LabelSet;
import obfuscated.LabelSetMap;

/**
 * Contacts data source used in synchronization related queries
 */
public class AndroidContactsSyncDataSource extends AndroidContactsDataSource
{
    private static final String TAG = "AndroidContactsSyncDataSource";

    /**
     * Creates the RCS raw-contacts associated with the native raw-contacts in the specified range
     *
     * @param lowContactId Low contact ID
     * @param highContactId High contact ID
     */
    public void createMissingRawContacts( long lowContactId, long highContactId )
    {
        ReportManagerAPI.debug( TAG, "createMissingRawContacts. minContactId=" + lowContactId + "; maxContactId=" + highContactId );

        // Each entry is keyed by a native raw-contact ID. It holds the numbers missing from that
        // raw-contact's RCS raw-contact, plus the RCS raw-contact's ID when one exists.
        LabelSetMap missingRawContacts = getMissingRcsRawContacts( lowContactId, highContactId );
        long timeStamp = System.currentTimeMillis();
        for ( int i = 0; i < missingRawContacts.size(); i++ )
        {
            long contactId = missingRawContacts.getIdAt( i );
            @SuppressWarnings( "ConstantConditions" )
            LabelSet rcsRawContact = missingRawContacts.getEntry( contactId );
            long rcsContactId = rcsRawContact.getId();
            // hasId() is checked first, so an existing RCS raw-contact is reused. Only otherwise
            // does createRcsRawContact run, and its result replaces rcsContactId. -1 means
            // creation failed, and that entry gets no capability rows.
            if ( rcsRawContact.hasId() || ( rcsContactId = createRcsRawContact( contactId ) ) != -1 )
            {
                // Create the data entries associated with the RCS number (if any)
                createCapabilityEntries( rcsContactId, rcsRawContact.getLabelArray() );
            }
        }
        ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "createMissingRawContacts: " + missingRawContacts.size() + " missing raw-contacts created in " +
            ( System.currentTimeMillis() - timeStamp ) + " ms" );
    }

    /**
     * Searches native phone raw-contacts that do not have a corresponding RCS raw-contact, i.e., a RCS phone number is not associated to the raw-contact.
     *
     * @return Phone raw-contacts not associated to RCS information
     */
    private LabelSetMap getMissingRcsRawContacts( long minContactId, long maxContactId )
    {
        long timeStamp = System.currentTimeMillis();

        final LabelSetMap phoneRawContacts = new LabelSetMap();
        final LabelSetMap rcsRawContacts = new LabelSetMap();
        final ContactLinkMap aggregationExceptions = new ContactLinkMap();
        final Map<Long,Long> contactIds = new HashMap<>();

        loadPhoneRawContacts( minContactId, maxContactId, phoneRawContacts, contactIds );
        loadRcsRawContacts( rcsRawContacts );
        loadAggregationExceptions( aggregationExceptions );

        final Set<Long> auxSet = new HashSet<>();
        final LabelSetMap missingContacts = new LabelSetMap();

        for ( int i = 0; i < phoneRawContacts.size(); i++ )
        {
            long phoneRawContactId = phoneRawContacts.getIdAt( i );
            @SuppressWarnings( "ConstantConditions" )
            final LabelSet phoneRawContact = phoneRawContacts.getEntry( phoneRawContactId );

            // Only raw-contacts that received a parent contact ID in loadPhoneRawContacts are
            // processed.
            if ( !contactIds.containsKey( phoneRawContactId ) )
            {
                continue;
            }

            final long contactId = contactIds.get( phoneRawContactId );
            // Only the raw-contact ID that AppUtils.getKeyByValue returns for this contact is
            // handled, and auxSet makes sure it is handled once. The numbers used are those of the
            // first raw-contact of that contact reached by this loop, recorded under the returned
            // ID.
            if ( Collections.frequency( contactIds.values(), contactId ) > 1 )
            {
                // Several raw-contacts share the same contact: a single one of them is processed
                phoneRawContactId = AppUtils.getKeyByValue( contactIds, contactId, -1L );
                if ( !phoneRawContacts.hasEntry( phoneRawContactId ) || auxSet.contains( phoneRawContactId ) )
                {
                    continue;
                }
                else
                {
                    auxSet.add( phoneRawContactId );
                }
            }

            final List<Long> linkedContacts = aggregationExceptions.get( phoneRawContactId );

            for ( final String phoneNumber : phoneRawContact.getLabels() )
            {
                if ( linkedContacts.isEmpty() )
                {
                    // Aggregation exception does not exist
                    ReportManagerAPI.trace( TAG, "getMissingRcsRawContacts. Agg-exception does not exist. phoneRawContactId=" + phoneRawContactId );
                    // Every number is recorded with -1 as the RCS ID, so the caller creates a new
                    // RCS raw-contact for it.
                    missingContacts.addLabelWithId( phoneRawContactId, -1, phoneNumber );
                    continue;
                }

                // Obtain the linked contact associated to the phone contact
                long rcsRawContactId = -1;
                for ( Long tmp : linkedContacts )
                {
                    if ( rcsRawContacts.hasEntry( tmp ) )
                    {
                        rcsRawContactId = tmp;
                        break;
                    }
                }

                if ( rcsRawContactId == -1 )
                {
                    ReportManagerAPI.trace( TAG, "getMissingRcsRawContacts. Agg-exception exists. joyn raw-contact does not exist. phoneRawContactId=" + phoneRawContactId + "; rcsRawContactId=" +
                        rcsRawContactId );
                    // Links exist but none points to a loaded RCS raw-contact, so this is treated
                    // like having no link.
                    missingContacts.addLabelWithId( phoneRawContactId, -1, phoneNumber );
                }
                else if ( !rcsRawContacts.getEntry( rcsRawContactId ).hasLabel( phoneNumber ) )
                {
                    ReportManagerAPI.trace( TAG, "getMissingRcsRawContacts. Agg-exception and joyn raw-contact exist. Phone number does not exist. phoneRawContactId=" + phoneRawContactId +
                        "; rcsRawContactId=" + rcsRawContactId + "; number=" + phoneNumber );
                    // The existing RCS raw-contact is kept and only this number's capability rows
                    // are added. Numbers it already holds are not recorded, so a raw-contact whose
                    // numbers are all covered does not appear.
                    missingContacts.addLabelWithId( phoneRawContactId, rcsRawContactId, phoneNumber );
                }
            }
        }

        ReportManagerAPI.debug( TAG, "getMissingRcsRawContacts. missingRawContacts=" + missingContacts + "; time spent=" + ( System.currentTimeMillis() - timeStamp ) );
        return missingContacts;
    }

    /**
     * Loads the phone raw-contacts in the specified range
     *
     * @param lowContactId Low contact ID
     * @param highContactId High contact ID
     * @param phoneRawContacts Loaded raw-contacts
     * @param contactIds Parent contact IDs associated to each raw-contact
     */
    private void loadPhoneRawContacts( final long lowContactId, final long highContactId, final LabelSetMap phoneRawContacts, final Map<Long,Long> contactIds )
    {
        ReportManagerAPI.debug( TAG, "getPhoneRawContacts. firstContactId=" + lowContactId + "; lastContactId=" + highContactId );
        final long timeStamp = System.currentTimeMillis();

        // Both output maps are cleared first, so they hold only this range's results.
        phoneRawContacts.clear();
        contactIds.clear();

        // The account clause reads "account_type IS NULL OR (account_type!=RCS AND
        // account_type!=SIM...)". The IS NULL branch is needed because a NULL account_type never
        // satisfies "!=" in SQL, so raw-contacts without an account would otherwise be dropped.
        // With two SIM types the arguments are the low ID, the high ID, "0", the RCS type and both
        // SIM types, six in all. Both contact_id bounds are inclusive.
        final StringBuilder selection = new StringBuilder( "contact_id>=? " )
            .append( "AND contact_id<=? " )
            .append( "AND deleted=? " )
            .append( "AND (account_type IS NULL " ) // Exclude RCS raw-contacts
            .append( "OR (account_type!=?" );
        final List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add( String.valueOf( lowContactId ) );
        selectionArgs.add( String.valueOf( highContactId ) );
        selectionArgs.add( "0" );
        selectionArgs.add( "com.singtel.wavee.release" );
        for ( final String simAccountType : simAccountTypes )
        {
            // Exclude SIM raw-contacts
            selection.append( " AND account_type!=?" );
            selectionArgs.add( simAccountType );
        }
        selection.append( "))" );

        Cursor cursor = contentResolver.query( ContactsContract.RawContacts.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID }, selection.toString(),
            selectionArgs.toArray( new String[selectionArgs.size()] ), null );
        final Set<Long> rawContactIds = new HashSet<>();
        if ( cursor != null )
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    rawContactIds.add( cursor.getLong( 0 ) );
                }
                while ( cursor.moveToNext() );
            }

            if ( !cursor.isClosed() )
            {
                cursor.close();
            }
        }

        if ( !rawContactIds.isEmpty() )
        {
            // This reads the phone rows of every raw-contact and filters them in memory against
            // the IDs found above. The range and account rules therefore apply only through that
            // set, not through this query.
            cursor = contentResolver.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID },
                null, null, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " ASC" );
            if ( cursor != null )
            {
                if ( cursor.moveToFirst() )
                {
                    do
                    {
                        final long id = cursor.getLong( 0 );
                        if ( rawContactIds.contains( id ) )
                        { // The raw-contact ID must be in the list of allowed IDs

                            final String number = cursor.getString( 1 );
                            final long contactId = cursor.getLong( 2 );
                            // Numbers that fail validation are dropped, and the rest are stored in
                            // international format, so comparisons elsewhere rely on both sides
                            // using that format. A raw-contact without any valid number ends up in
                            // neither output map.
                            if ( PhoneNumberUtils.isValidNumber( number ) )
                            {
                                phoneRawContacts.addLabel( id, PhoneNumberUtils.toInternationalFormat( number ) );
                                contactIds.put( id, contactId );
                            }
                        }
                    }
                    while ( cursor.moveToNext() );
                }

                if ( !cursor.isClosed() )
                {
                    cursor.close();
                }
            }

            ReportManagerAPI.debug( TAG, "getPhoneRawContacts. " + phoneRawContacts.size() + " raw-contacts loaded in " + ( System.currentTimeMillis() - timeStamp ) + " ms" );
        }
    }

    /**
     * Inserts all available capabilities for the specified numbers
     *
     * @param contactId   Raw-contact ID
     * @param phoneNumber Phone number to sync in international format
     * @return IDs of the inserted data entries
     */
    private List<Long> createCapabilityEntries( long contactId, String... phoneNumber )
    {
        final List<Map<String,String>> dataMaps = new ArrayList<>();
        final List<String> mimetypes = new ArrayList<>();
        final ServiceFeature[] services = ServiceFeature.values();

        for ( String number : phoneNumber )
        {
            // Capabilities of the enabled configuration come first, then those of the disabled
            // one, and each number gets one row per available mimetype. Example: two numbers and
            // three available mimetypes across both configurations insert six rows in one batch.
            for ( final boolean config : new boolean[]{ true, false } )
            {
                for ( final ServiceFeature service : services )
                {
                    final CapabilityMimetype capability = service.getConfig( config );
                    if ( capability != null && capability.getAvailable() )
                    {
                        mimetypes.add( capability.getMimetype() );
                        dataMaps.add( ContactUtils.buildContactDataMap( number, service.getLabelWithSuffix( config, number ), service.getDescriptionWithSuffix( config, number ) ) );
                    }
                }
            }
        }

        // Returns an empty list when contactId is not an RCS raw-contact.
        return createDataEntries( contactId, mimetypes, dataMaps );
    }

    /**
     * Removes all RCS contacts from the contact list
     *
     * @return <b>true</b> if at least one raw-contact was deleted successfully, <b>false</b> otherwise
     */
    public boolean deleteAllRcsRawContacts()
    {
        final long ts = System.currentTimeMillis();
        // Only rows not yet flagged as deleted are matched, so the count reflects raw-contacts
        // deleted by this call. Without the sync-adapter flag the provider marks deleted
        // raw-contacts instead of removing them. That is why every query here filters on
        // deleted=0.
        final int rows = contentResolver.delete( ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.ACCOUNT_TYPE + "=? AND " +
            ContactsContract.RawContacts.DELETED + "=?", new String[] { "com.singtel.wavee.release", "0" } );

        ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "deleteAllRcsRawContacts: " + rows + " raw-contacts deleted in " + ( System.currentTimeMillis() - ts ) +
            " ms" );
        return rows > 0;
    }

    /**
     * Deletes all disaggregated RCS raw-contacts
     */
    public void deleteDisaggregatedRawContacts()
    {
        ReportManagerAPI.debug( TAG, "deleteDisaggregatedRawContacts" );

        final LabelSetMap disaggregatedRawContacts = getDisaggregatedRcsRawContacts();
        if ( disaggregatedRawContacts == null || disaggregatedRawContacts.isEmpty() )
        {
            return;
        }

        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for ( int i = 0; i < disaggregatedRawContacts.size(); i++ )
        {
            @SuppressWarnings( "ConstantConditions" )
            final LabelSet entry = disaggregatedRawContacts.getEntryAt( i );
            final long id = entry.getId();
            // An entry with no labels means the whole raw-contact is deleted. An entry with labels
            // names only the numbers to remove from it.
            if ( !entry.hasLabels() )
            {
                // Delete the raw-contact
                final ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete( ContactsContract.RawContacts.CONTENT_URI );
                builder.withSelection( ContactsContract.RawContacts._ID + "=?", new String[] { String.valueOf( id ) } );
                operations.add( builder.build() );
            }
            else
            {
                // Delete each number from the raw-contact
                for ( final String number : entry.getLabels() )
                {
                    // Phone.NUMBER is the DATA1 column, so this removes every Data row of the
                    // raw-contact whose DATA1 equals the number, whatever its mimetype.
                    final ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete( ContactsContract.Data.CONTENT_URI );
                    builder.withSelection( ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                        new String[] { String.valueOf( id ), number } );
                    operations.add( builder.build() );
                }
            }
        }

        // All deletions go in one batch. On -1 nothing is logged and no retry is made.
        final int rows = applyOperations( operations );
        if ( rows != -1 )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "deleteDisaggregatedRawContacts: " + rows + " disaggregated raw-contacts were deleted" );
        }
    }

    /**
     * Searches RCS raw-contacts that are disaggregated
     *
     * @return Disagregated RCS raw-contacts
     */
    private LabelSetMap getDisaggregatedRcsRawContacts()
    {
        ReportManagerAPI.debug( TAG, "getDisaggregatedRcsRawContacts" );

        final GraphState contactsData = getContactData();
        final long start = System.currentTimeMillis();

        // Key is the RCS raw contact ID and the value the RCS numbers to be deleted
        final LabelSetMap deleteRawContacts = new LabelSetMap();
        // Each RCS raw-contact is checked in turn. The result maps it either to the numbers to
        // delete, or to no numbers when the whole raw-contact goes.
        for ( int i = 0; i < contactsData.labelsByContact.size(); i++ )
        {
            final long rcsRawContactId = contactsData.labelsByContact.getIdAt( i );
            final List<Long> linkedRawContacts = contactsData.contactLinks.get( rcsRawContactId );
            // An RCS raw-contact is marked for whole deletion in three cases: it has no
            // aggregation exception, none of its links is a loaded phone raw-contact, or that
            // phone raw-contact has no parent contact ID.
            if ( linkedRawContacts.isEmpty() )
            {
                ReportManagerAPI.trace( TAG, "getDisaggregatedRcsRawContacts. Agregation exception does not exist. rcsRawContactId=" + rcsRawContactId );
                deleteRawContacts.ensureEntry( rcsRawContactId );
                continue;
            }

            // Obtain the linked contact associated to the RCS contact
            long phoneRawContactId = -1;
            for ( final Long tmp : linkedRawContacts )
            {
                if ( contactsData.contactsByLabel.hasEntry( tmp ) )
                {
                    phoneRawContactId = tmp;
                    break;
                }
            }

            if ( phoneRawContactId == -1 )
            {
                ReportManagerAPI.trace( TAG, "getDisaggregatedRcsRawContacts. Agg-exception exists. Phone raw-contact does not exist. rcsRawContactId=" + rcsRawContactId );
                deleteRawContacts.ensureEntry( rcsRawContactId );
                continue;
            }

            // Without a parent contact ID the phone raw-contact cannot be matched against its
            // contact's numbers.
            if ( !contactsData.idMap.containsKey( phoneRawContactId ) )
            {
                ReportManagerAPI.trace( TAG, "getDisaggregatedRcsRawContacts. Inconsistent state found: Phone raw-contact ID must be available on the contact IDs table. rcsRawContactId=" +
                    rcsRawContactId );
                deleteRawContacts.ensureEntry( rcsRawContactId );
                continue;
            }

            final LabelSet contactsForLabel = contactsData.contactsByLabel.getEntry( phoneRawContactId );
            Long phoneNativeRawContactId = -1L;
            if ( contactsData.idMap.containsKey( phoneRawContactId ) )
            {
                phoneNativeRawContactId = contactsData.idMap.get( phoneRawContactId );
            }
            Set<Long> contactIds = AppUtils.getKeysByValue( contactsData.idMap, phoneNativeRawContactId );
            final Set<String> phoneNumbers = new HashSet<>( contactsData.labelsByContact.getLabels( rcsRawContactId ) );
            final Set<String> nativeNumbers = new HashSet<>();
            for ( final Long tmp : contactIds )
            {
                final long contactId = tmp;
                nativeNumbers.addAll( contactsData.contactsByLabel.getLabels( contactId ) );
            }

            // Collected numbers that no phone raw-contact of the contact holds are the ones to
            // remove from the RCS raw-contact.
            final Set<String> rcsNumbers = new HashSet<>();
            for ( final String number : phoneNumbers )
            {
                if ( !contactsForLabel.hasLabel( number ) && !nativeNumbers.contains( number ) )
                {
                    rcsNumbers.add( number );
                }
            }

            if ( !rcsNumbers.isEmpty() )
            {
                // When none of the collected numbers is held by a phone raw-contact of the contact,
                // the whole RCS raw-contact is deleted instead of its numbers one by one.
                if ( rcsNumbers.size() == phoneNumbers.size() )
                {
                    ReportManagerAPI.trace( TAG, "getDisaggregatedRcsRawContacts. There are no phone number remaining. Well delete the whole joyn raw-contact. rcsRawContactId=" + rcsRawContactId );
                    deleteRawContacts.ensureEntry( rcsRawContactId );
                }
                else
                {
                    for ( final String number : rcsNumbers )
                    {
                        ReportManagerAPI.trace( TAG, "getDisaggregatedRcsRawContacts. Delete some numbers. rcsRawContactId=" + rcsRawContactId + "; rcsNumber=" + number );
                        deleteRawContacts.addLabel( rcsRawContactId, number );
                    }
                }
            }
        }

        ReportManagerAPI.debug( TAG, "getDisaggregatedRcsRawContacts. disaggregatedRawContacts=" + deleteRawContacts + " time spent=" + ( System.currentTimeMillis() - start ) );
        return deleteRawContacts;
    }

    /**
     * Loads the RCS raw-contacts, the non-RCS phone raw-contacts with their contact IDs and the aggregation exceptions
     *
     * @return Loaded contact data
     */
    private GraphState getContactData()
    {
        final long timeStamp = System.currentTimeMillis();
        final GraphState result = new GraphState();

        // Caches required data to link the common data kinds to contact entries
        loadRcsRawContacts( result.labelsByContact );
        loadNonRcsPhoneRawContacts( result.contactsByLabel, result.idMap );
        loadAggregationExceptions( result.contactLinks );

        ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "getContactData. Time spent: " + ( System.currentTimeMillis() - timeStamp ) + " ms" );
        return result;
    }

    /**
     * Obtains all aggregation exceptions (type = 1)
     *
     * @param result Map with the output aggregation exception data
     */
    private void loadAggregationExceptions( final ContactLinkMap result )
    {
        // Clearing first keeps links from an earlier load from mixing with the current ones.
        result.clear();

        // Obtain all aggregation exceptions (type = 1)
        final Cursor cursor = contentResolver.query( ContactsContract.AggregationExceptions.CONTENT_URI,
            new String[] { ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, ContactsContract.AggregationExceptions.RAW_CONTACT_ID2 },
            ContactsContract.AggregationExceptions.TYPE + "=?", new String[] { String.valueOf( ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER ) }, null );

        if ( cursor != null )
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    // Add aggregation to map
                    result.add( cursor.getLong( 0 ), cursor.getLong( 1 ) );
                }
                while ( cursor.moveToNext() );
            }

            if ( !cursor.isClosed() )
            {
                cursor.close();
            }
        }
    }

    /**
     * Loads all non-RCS phone raw contacts. A <b>non-rcs</b> phone raw contact is the one not associated with the RCS account type
     * @param result            Raw contacts
     * @param rawContactIdsMap Contact ID of each loaded raw contact
     */
    private void loadNonRcsPhoneRawContacts( final LabelSetMap result, final Map<Long, Long> rawContactIdsMap )
    {
        result.clear();
        rawContactIdsMap.clear();

        // Select the non-deleted raw-contacts that are neither RCS nor SIM raw-contacts
        final StringBuilder selection = new StringBuilder( ContactsContract.RawContacts.DELETED + "=? " ).append( "AND (" ).append( ContactsContract.RawContacts.ACCOUNT_TYPE )
            .append( " IS NULL " ).append( "OR (" ).append( ContactsContract.RawContacts.ACCOUNT_TYPE ).append( "!=?" );
        final List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add( "0" );
        selectionArgs.add( "com.singtel.wavee.release" );
        for ( final String simAccountType : simAccountTypes )
        {
            selection.append( " AND " ).append( ContactsContract.RawContacts.ACCOUNT_TYPE ).append( "!=?" );
            selectionArgs.add( simAccountType );
        }
        selection.append( "))" );

        Cursor cursor = contentResolver.query( ContactsContract.RawContacts.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID }, selection.toString(),
            selectionArgs.toArray( new String[selectionArgs.size()] ), null );
        final Set<Long> rawContactIds = new HashSet<>();
        if ( cursor != null )
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    rawContactIds.add( cursor.getLong( 0 ) );
                }
                while ( cursor.moveToNext() );
            }

            if ( !cursor.isClosed() )
            {
                cursor.close();
            }
        }

        if ( !rawContactIds.isEmpty() )
        {
            cursor = contentResolver.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID },
                null, null, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " ASC" );
            if ( cursor != null )
            {
                if ( cursor.moveToFirst() )
                {
                    do
                    {
                        final long id = cursor.getLong( 0 );
                        if ( rawContactIds.contains( id ) )
                        { // The raw-contact ID must be in the list of allowed IDs

                            final String number = cursor.getString( 1 );
                            final long contactId = cursor.getLong( 2 );
                            if ( PhoneNumberUtils.isValidNumber( number ) )
                            {
                                result.addLabel( id, PhoneNumberUtils.toInternationalFormat( number ) );
                                rawContactIdsMap.put( id, contactId );
                            }
                        }
                    }
                    while ( cursor.moveToNext() );
                }

                if ( !cursor.isClosed() )
                {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Loads all RCS raw contacts (RCS account type) and their phone numbers
     */
    private void loadRcsRawContacts( final LabelSetMap result )
    {
        result.clear();

        // Obtain the IDs of all RCS raw-contacts
        Cursor cursor = contentResolver.query( ContactsContract.RawContacts.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID }, ContactsContract.RawContacts.ACCOUNT_TYPE + "=? AND " +
            ContactsContract.RawContacts.DELETED + "=?", new String[] { "com.singtel.wavee.release", "0" }, null );
        // IDs are registered first with ensureEntry, so an RCS raw-contact without any capability
        // row is still present, with no labels.
        if ( cursor != null )
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    // Add the RCS raw-contact to the map
                    result.ensureEntry( cursor.getLong( 0 ) );
                }
                while ( cursor.moveToNext() );
            }

            if ( !cursor.isClosed() )
            {
                cursor.close();
            }
        }

        // Get all common data kind entries which are related to RCS numbers
        final ServiceFeature[] services = ServiceFeature.values();
        final StringBuilder selection = new StringBuilder();
        int i = 0;
        final List<String> selectionArgs = new ArrayList<>();
        for ( final boolean config : new boolean[] { true, false } )
        {
            for ( final ServiceFeature service : services )
            {
                final CapabilityMimetype capability = service.getConfig( config );
                if ( capability != null && capability.getAvailable() )
                {
                    // A separator goes before every term except the first. With two available
                    // mimetypes the selection is "mimetype=? OR mimetype=?" with two arguments.
                    if ( i++ > 0 )
                    {
                        selection.append( " OR " );
                    }
                    selection.append( ContactsContract.CommonDataKinds.Phone.MIMETYPE + "=?" );
                    selectionArgs.add( capability.getMimetype() );
                }
            }
        }

        cursor = contentResolver.query( ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.DATA1 },
            selection.toString(), selectionArgs.toArray( new String[selectionArgs.size()] ), null );
        if ( cursor != null )
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    // Add association to the map
                    final long rawContactId = cursor.getLong( 0 );
                    // Data rows of raw-contacts that are not RCS, or are flagged as deleted, are
                    // ignored.
                    if ( result.hasEntry( rawContactId ) )
                    {
                        result.getEntry( rawContactId ).addLabel( cursor.getString( 1 ) );
                    }
                }
                while ( cursor.moveToNext() );
            }

            if ( !cursor.isClosed() )
            {
                cursor.close();
            }
        }
    }

    /**
     * Deletes the contact's RCS entries associated with the specified numbers
     *
     * @param phoneNumber Phone numbers to sync in international format
     * @return Number of applied delete operations, -1 if an error occurred
     */
    public int deleteRcsRawContacts( String... phoneNumber )
    {
        ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "deleteRcsRawContacts: Deleting RCS entries for " + phoneNumber.length + " numbers" );
        int result = 0;
        // An empty argument list returns 0 without querying the provider.
        if ( phoneNumber.length != 0 )
        {
            final LabelSetMap rcsRawContacts = new LabelSetMap();
            loadRcsRawContacts( rcsRawContacts );

            // Also returns 0 when no RCS raw-contact exists; -1 only comes from a failed batch.
            if ( rcsRawContacts.isEmpty() )
            {
                return 0;
            }

            final ServiceFeature[] services = ServiceFeature.values();
            // The mimetype terms are wrapped in parentheses so the raw-contact and DATA1
            // conditions added below apply to the whole OR group. With two mimetypes a data delete
            // reads "(mimetype=? OR mimetype=?) AND raw_contact_id=? AND data1=?". Its arguments
            // are mime1, mime2, the raw-contact ID and the number.
            final StringBuilder selectionBuilder = new StringBuilder( "(" );
            int i = 0;
            List<String> selectionArgs = new ArrayList<>();
            for ( final boolean config : new boolean[] { true, false } )
            {
                for ( final ServiceFeature service : services )
                {
                    final CapabilityMimetype capability = service.getConfig( config );
                    if ( capability != null && capability.getAvailable() )
                    {
                        if ( i++ > 0 )
                        {
                            selectionBuilder.append( " OR " );
                        }
                        selectionBuilder.append( ContactsContract.Data.MIMETYPE + "=?" );
                        selectionArgs.add( capability.getMimetype() );
                    }
                }
            }
            selectionBuilder.append( ")" );

            // Create the query operations to delete the raw-contact entries
            final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for ( final String number : phoneNumber )
            {
                for ( int j = 0; j < rcsRawContacts.size(); j++ )
                {
                    final long contactId = rcsRawContacts.getIdAt( j );
                    @SuppressWarnings( "ConstantConditions" )
                    final LabelSet numbers = rcsRawContacts.getEntry( contactId );
                    if ( !numbers.hasLabel( number ) )
                    {
                        continue;
                    }

                    // A raw-contact whose only number is this one is deleted whole, name row
                    // included. The label count comes from the snapshot loaded above and is not
                    // updated as operations are queued.
                    if ( numbers.getLabelCount() == 1 )
                    {
                        // Delete the whole raw-contact
                        final ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete( ContactsContract.RawContacts.CONTENT_URI );
                        builder.withSelection( ContactsContract.RawContacts._ID + "=?", new String[] { String.valueOf( contactId ) } );
                        operations.add( builder.build() );
                        continue;
                    }

                    final ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete( ContactsContract.Data.CONTENT_URI );
                    final StringBuilder newSelection = new StringBuilder( selectionBuilder ).append( " AND " ).append( ContactsContract.Data.RAW_CONTACT_ID ).append( "=? AND " )
                        .append( ContactsContract.Data.DATA1 ).append( "=?" );

                    // The shared mimetype arguments are copied so each operation gets its own
                    // list.
                    final List<String> newSelectionArgs = new ArrayList<>( selectionArgs );
                    newSelectionArgs.add( String.valueOf( contactId ) );
                    newSelectionArgs.add( number );

                    builder.withSelection( newSelection.toString(), newSelectionArgs.toArray( new String[newSelectionArgs.size()] ) );
                    operations.add( builder.build() );
                }
            }

            if ( !operations.isEmpty() )
            {
                result = applyOperations( operations );
                if ( result > 0 )
                {
                    ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "deleteRcsRawContacts: " + result + " entries deleted" );
                }
            }
        }
        return result;
    }

    /**
     * Creates/updates/inserts the capabilities of the specified contacts. The raw-contact entries for the native raw-contact
     * will be created if they are missing. If a raw-contact only has a single RCS number with outdated capabilities, then the whole raw-contact will be deleted.
     *
     * @param capabilities Capabilities mapped to a phone number
     */
    public void syncCapabilities( final Map<String,Capabilities> capabilities )
    {
        // Links between raw-contacts kept together by aggregation exceptions
        final ContactLinkMap aggregationExceptions = new ContactLinkMap();
        // Exceptions are loaded once for the whole call. Raw-contacts created inside the loop are
        // added to this map as they are linked.
        loadAggregationExceptions( aggregationExceptions );

        // Update the contacts with the latest capabilities
        for ( final Map.Entry<String,Capabilities> entry : capabilities.entrySet() )
        {
            // Find the raw-contact IDs associated to the phone number
            final Collection<Long> contactIds = getContactIdsByNumber( entry.getKey() );
            for ( Long contactId : contactIds )
            {
                // Find the RCS raw-contact ID associated to the native raw-contact ID
                final List<Long> rawContactIds = aggregationExceptions.get( contactId );

                long rcsRawContactId = -1;
                for ( final Long tmp : rawContactIds )
                {
                    // A linked raw-contact is reused only if it exists, is not deleted and has the
                    // RCS account type; linked native raw-contacts are skipped.
                    if ( isValidRawContact( tmp ) )
                    { // The raw-contact must be related to the RCS account type
                        rcsRawContactId = tmp;
                        break;
                    }
                }

                // A new RCS raw-contact is created only when no linked one qualifies. If that
                // fails, this contact gets no update for the number.
                if ( rcsRawContactId == -1 )
                {
                    if ( ( rcsRawContactId = createRcsRawContact( contactId ) ) == -1 )
                    {
                        continue;
                    }
                    aggregationExceptions.add( contactId, rcsRawContactId );
                }

                // Update the data entries related to the raw-contact
                updateRawContactCapabilities( rcsRawContactId, entry.getValue(), entry.getKey() );
            }
        }
    }

    /**
     * Obtains one raw-contact ID for each contact associated to the specified phone number
     *
     * @param phoneNumber Phone number to search in international format
     * @return Raw-contact IDs, <b>null</b> if the number is empty
     */
    private Collection<Long> getContactIdsByNumber( String phoneNumber )
    {
        if ( TextUtils.isEmpty( phoneNumber ) )
        {
            return null;
        }

        final Map<Long, Long> result = new HashMap<>();
        Cursor cursor;
        // The number is URI-encoded so characters such as '#' or '/' cannot alter the lookup path.
        final Uri uri = Uri.withAppendedPath( ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode( phoneNumber ) );
        cursor = contentResolver.query( uri, new String[] { ContactsContract.PhoneLookup.LOOKUP_KEY, ContactsContract.PhoneLookup._ID }, null, null, null );
        if ( cursor != null )
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    final String lookupKey = cursor.getString( 0 );
                    // Lookup rows are resolved through getLatestContactId, and several rows can
                    // map to the same contact. The check below handles each contact once.
                    final long contactId = getLatestContactId( cursor.getLong( 1 ), lookupKey );
                    if ( result.containsKey( contactId ) )
                    {
                        continue;
                    }

                    // Map the raw-contact ID to the contact ID
                    Cursor rawContactCursor = contentResolver.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { ContactsContract.Data.RAW_CONTACT_ID },
                        ContactsContract.Data.CONTACT_ID + "=?", new String[] { String.valueOf( contactId ) }, null );
                    if ( rawContactCursor != null )
                    {
                        if ( rawContactCursor.moveToFirst() )
                        {
                            do
                            {
                                final long rawContactId = rawContactCursor.getLong( 0 );
                                // Keeps the first raw-contact of the contact for which
                                // isRawContactSynced returns false. A contact whose raw-contacts
                                // all return true contributes no ID.
                                if ( !result.containsKey( contactId ) && !isRawContactSynced( rawContactId ) )
                                {
                                    result.put( contactId, rawContactId );
                                }
                            } while ( rawContactCursor.moveToNext() );
                        }
                        if ( !rawContactCursor.isClosed() )
                        {
                            rawContactCursor.close();
                        }
                    }
                } while ( cursor.moveToNext() );
            }
            if ( !cursor.isClosed() )
            {
                cursor.close();
            }
        }
        // At most one raw-contact ID per contact, since the map is keyed by contact ID.
        return result.values();
    }

    /**
     * Updates the capabilities of the specified raw contact
     *
     * @param rcsRawContactId RCS raw-contact ID
     * @param capabilities    Capabilities
     * @param number          Contact number relative to the capabilities in international format
     */
    private void updateRawContactCapabilities( final long rcsRawContactId, final Capabilities capabilities, final String number )
    {
        final Map<CapabilityMimetype, ServiceFeature> newCapabilities = new HashMap<>();
        final Set<Long> dataToDelete = new HashSet<>();

        // Obtain the data entries associated with the raw-contact
        final Map<String, Map<String, Long>> rcsDataByRawContact = getRcsDataByRawContact( rcsRawContactId );

        final Map<String, Long> rawContactData;
        if ( rcsDataByRawContact.containsKey( number ) )
        {
            rawContactData = rcsDataByRawContact.get( number );
        }
        else
        {
            rawContactData = new HashMap<>();
        }

        // Determine the capabilities that must be deleted/added
        final ServiceFeature[] services = ServiceFeature.values();
        for ( final boolean config : new boolean[] { true, false } )
        {
            for ( final ServiceFeature service : services )
            {
                final CapabilityMimetype capability = service.getConfig( config );
                if ( capability == null || !capability.getAvailable() )
                {
                    continue;
                }

                final String mimetype = capability.getMimetype();
                // Only mimetypes that have no row yet are added, and only those that have one are
                // removed. Repeated syncs with the same capabilities therefore change nothing.
                if ( capabilities.isServiceAvailable( mimetype ) )
                {
                    if ( !rawContactData.containsKey( mimetype ) )
                    {
                        newCapabilities.put( capability, service );
                    }
                }
                else
                {
                    if ( rawContactData.containsKey( mimetype ) )
                    {
                        dataToDelete.add( rawContactData.get( mimetype ) );
                    }
                }
            }
        }

        // Delete the old data entries
        if ( !dataToDelete.isEmpty() )
        {
            // Deletions run before insertions, in their own batch. A failed batch is not retried,
            // and insertion still proceeds.
            final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for ( final long id : dataToDelete )
            {
                final ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete( ContactsContract.Data.CONTENT_URI );
                builder.withSelection( ContactsContract.Data._ID + "=?", new String[] { String.valueOf( id ) } );
                operations.add( builder.build() );
            }

            final int rows = applyOperations( operations );
            if ( rows != -1 )
            {
                ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "updateContactCapabilities: " + rows + " entries deleted" );
            }
        }

        if ( !newCapabilities.isEmpty() )
        {
            // Create the new data entries
            final List<Map<String, String>> dataMaps = new ArrayList<>();
            final List<String> mimetypes = new ArrayList<>();
            for ( final CapabilityMimetype capability : newCapabilities.keySet() )
            {
                mimetypes.add( capability.getMimetype() );
                // The label suffix uses the capability's own enabled flag, not the loop flag under
                // which it was found.
                final boolean config = capability.getEnabled();
                final ServiceFeature service = newCapabilities.get( capability );
                dataMaps.add( ContactUtils.buildContactDataMap( number, service.getLabelWithSuffix( config, number ), service.getDescriptionWithSuffix( config, number ) ) );
            }

            // Create the new data
            createDataEntries( rcsRawContactId, mimetypes, dataMaps );
        }
        else if ( !dataToDelete.isEmpty() && dataToDelete.size() == rawContactData.size() && rcsDataByRawContact.size() == 1 )
        { // The raw-contact has data entries for a single number. Delete the whole raw-contact
            // Example: the raw-contact holds rows only for this number, two mimetypes, and both
            // are now unavailable. Two deletions equal two rows and the map has one number, so the
            // raw-contact itself is deleted. This runs only when nothing new was added.
            deleteRawContact( rcsRawContactId );
        }
    }

    /**
     * Returns a map with the entries of the RCS raw contact
     *
     * @param rawContactId RCS raw contact ID
     * @return Associated the RCS number and the capabilities associated (mimetype and ID of the contact entry)
     */
    private Map<String, Map<String, Long>> getRcsDataByRawContact( final long rawContactId )
    {
        final Map<String, Map<String, Long>> result = new HashMap<>();
        // Phone._ID is the Data row _ID.
        final Cursor cursor = contentResolver.query( ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.DATA1, ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone._ID }, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "!=?",
            new String[] { String.valueOf( rawContactId ), StructuredName.CONTENT_ITEM_TYPE }, null );

        if ( cursor != null )
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    // For capability rows DATA1 holds the number, and rows with the same DATA1 are
                    // grouped. If one number has two rows of the same mimetype, the last row ID
                    // read wins.
                    final String number = cursor.getString( 0 );
                    if ( !result.containsKey( number ) )
                    {
                        result.put( number, new HashMap<>() );
                    }

                    result.get( number ).put( cursor.getString( 1 ), cursor.getLong( 2 ) );
                }
                while ( cursor.moveToNext() );
            }

            if ( !cursor.isClosed() )
            {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Creates a new joyn raw-contact associated with the RCS account type, named after the contact of the native raw-contact
     * and aggregated with it
     *
     * @param contactId ID of the native raw-contact
     * @return ID of the newly created raw contact, -1 on failure
     */
    private long createRcsRawContact( long contactId )
    {
        long rawContactId = -1;
        ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "createRcsRawContact: Creating a new RCS raw-contact (native raw-contact ID = " + contactId + ")" );

        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // This account type is what every load and isValidRawContact match on. A raw-contact
        // created with any other value would be invisible to all later queries here.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert( RawContacts.CONTENT_URI );
        builder.withValue( RawContacts.ACCOUNT_TYPE, "com.singtel.wavee.release" );
        builder.withValue( RawContacts.ACCOUNT_NAME, AccountConfig.accountNameKey );
        builder.withValue( RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DEFAULT );
        operations.add( builder.build() );

        ContentProviderResult[] result;
        try
        {
            result = contentResolver.applyBatch( ContactsContract.AUTHORITY, operations );
            if ( result != null && result.length > 0 )
            {
                // The new raw-contact ID is taken from the insert result's URI. With no result it
                // stays -1.
                rawContactId = ContentUris.parseId( result[0].uri );
            }

            if ( rawContactId == -1 )
            {
                ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "createRcsRawContact: RCS Contact not created" );
                return -1;
            }
            else
            {
                ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "createRcsRawContact: RCS contact created: id=" + rawContactId );
            }
        }
        catch ( RemoteException e )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "createRcsRawContact: Failed to add contact: " + e );
            return -1;
        }
        catch ( OperationApplicationException e )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "createRcsRawContact: Failed to add contact: " + e );
            return -1;
        }
        catch ( NullPointerException e )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "createRcsRawContact: Unknown error adding contact: " + e );
            return -1;
        }

        // The name comes from the contact of the native raw-contact. Without a name the raw-contact
        // just created is deleted and the method returns -1.
        final String name = getDisplayName( contactId );
        if ( TextUtils.isEmpty( name ) )
        {
            deleteRawContact( rawContactId );
            return -1;
        }

        final List<Map<String, String>> nameMaps = new ArrayList<>();
        final List<String> mimetypes = new ArrayList<>();

        mimetypes.add( StructuredName.CONTENT_ITEM_TYPE );
        nameMaps.add( ContactUtils.buildContactDataMap( new String[] { name } ) );

        // Inserts the contact display name to the newly created raw contact
        List<Long> ids = createDataEntries( rawContactId, mimetypes, nameMaps );

        // The name row must succeed before aggregation is attempted. On failure the raw-contact
        // just created is deleted, so no nameless RCS raw-contact is left.
        if ( ids.isEmpty() || ids.get( 0 ) <= 0 )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "createRcsRawContact: Failed to create data rows. Raw-contact " + rawContactId + " will be deleted" );
            deleteRawContact( rawContactId );
            return -1;
        }

        // Link the newly created RCS raw contact to the native raw contact
        if ( !createAggregation( contactId, rawContactId ) )
        {
            // Without the link, later loads treat the raw-contact as disaggregated, so it is
            // deleted here.
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "createRcsRawContact: Failed to create contact aggregation. Raw-contact " + rawContactId + " will be deleted" );
            deleteRawContact( rawContactId );
            return -1;
        }

        ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "createRcsRawContact: Data entries inserted: " + ids );

        return rawContactId;
    }

    /**
     * Returns the display name of the contact the raw-contact belongs to
     *
     * @param rawContactId Raw-contact ID
     * @return Display name
     */
    private String getDisplayName( long rawContactId )
    {
        // Obtain the contact name
        String name = null;
        final Uri uriContact = ContentUris.withAppendedId( RawContacts.CONTENT_URI, rawContactId );
        if ( uriContact != null )
        {
            long contactId;
            // First reads the raw-contact's parent contact ID, then that contact's display name.
            // Returns null when either step finds nothing.
            Cursor cursor = contentResolver.query( uriContact, new String[] { RawContacts.CONTACT_ID }, null, null, null );
            if ( cursor != null )
            {
                if ( cursor.moveToFirst() )
                {
                    contactId = cursor.getLong( 0 );
                }
                else
                {
                    contactId = -1;
                }

                if ( !cursor.isClosed() )
                {
                    cursor.close();
                }
            }
            else
            {
                contactId = -1;
            }

            if ( contactId == -1 )
            {
                ReportManagerAPI.warn( TAG, "invalid contact id: " + contactId );
            }
            else
            {
                final Uri uri = ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, contactId );
                if ( uri != null )
                {
                    cursor = contentResolver.query( uri, new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null );
                    if ( cursor != null )
                    {
                        if ( cursor.moveToFirst() )
                        {
                            name = cursor.getString( 0 );
                        }

                        if ( !cursor.isClosed() )
                        {
                            cursor.close();
                        }
                    }
                }
            }
        }

        return name;
    }

    /**
     * Creates a contact aggregation (type = {@link ContactsContract.AggregationExceptions#TYPE_KEEP_TOGETHER})
     *
     * @param nativeContactId   Original contact id with the original numbers
     * @param rcsRawContactId   New raw contact with the exclusive rcs numbers
     * @return <b>true</b> if the aggregation was created successfully, <b>false</b> otherwise
     */
    private boolean createAggregation( long nativeContactId, long rcsRawContactId )
    {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // The aggregation-exceptions table is written through an update, not an insert; the
        // provider creates or replaces the rule for the pair. RAW_CONTACT_ID1 is the native
        // raw-contact and RAW_CONTACT_ID2 the RCS one. loadAggregationExceptions reads them back
        // in that order into addLink.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate( ContactsContract.AggregationExceptions.CONTENT_URI );
        builder.withValue( ContactsContract.AggregationExceptions.TYPE, ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER );
        builder.withValue( ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, nativeContactId );
        builder.withValue( ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, rcsRawContactId );

        operations.add( builder.build() );

        ContentProviderResult[] result;
        try
        {
            result = contentResolver.applyBatch( ContactsContract.AUTHORITY, operations );
            if ( result != null && result.length > 0 )
            {
                ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "createAggregation: Contact aggregation created: Native raw-contact=" + nativeContactId + "; RCS raw-contact=" +
                    rcsRawContactId );
                return true;
            }
            else
            {
                ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "createAggregation: Failed to add the contact aggregation" );
            }
        }
        catch ( RemoteException e )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "createAggregation: Failed to add the contact aggregation: " + e );
        }
        catch ( OperationApplicationException e )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "createAggregation: Failed to add the contact aggregation: " + e );
        }
        catch ( NullPointerException e )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "createAggregation: Unknown error adding the contact aggregation: " + e );
        }

        return false;
    }

    /**
     * Inserts multiple data entries related to the specified contact
     *
     * @param contactId Contact ID
     * @param mimetypes List of mimetypes, the number of items must be equal to the number of items of the content values
     * @param dataMaps  List of data entries, the number of items must be equal to the number of items of the mimetypes
     * @return List of the IDs of the inserted rows
     */
    private List<Long> createDataEntries( long contactId, List<String> mimetypes, List<Map<String, String>> dataMaps )
    {
        // Rows are written only to existing, non-deleted raw-contacts of the RCS account type.
        // Otherwise an empty list is returned and no batch runs.
        final List<Long> ids = new ArrayList<>();

        // Check if the contact is related to RCS account type
        if ( !isValidRawContact( contactId ) )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_WARN, TAG, "createDataEntries: raw-contact " + contactId +
                " is not a valid joyn raw-contact. Data entries won't be created" );
            return ids;
        }

        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // mimetypes and dataMaps are paired by index, so dataMaps must have at least as many items
        // as mimetypes.
        for ( int i = 0; i < mimetypes.size(); i++ )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_TRACE, TAG, "createDataEntries: Creating data entry for raw-contact " + contactId + " (mimetype = " + mimetypes.get( i ) +
                ")" );

            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert( ContactsContract.Data.CONTENT_URI );
            builder.withValue( ContactsContract.Data.RAW_CONTACT_ID, contactId );
            builder.withValue( ContactsContract.Data.MIMETYPE, mimetypes.get( i ) );

            // Add all values to query operation if any
            final Map<String, String> tmp = dataMaps.get( i );

            for ( String key : tmp.keySet() )
            {
                // RAW_CONTACT_ID and MIMETYPE keys in the map are ignored so they cannot override
                // the values set above. Null keys are skipped.
                if ( key != null && !key.equals( ContactsContract.Data.RAW_CONTACT_ID ) && !key.equals( ContactsContract.Data.MIMETYPE ) )
                {
                    builder.withValue( key, tmp.get( key ) );
                }
            }

            operations.add( builder.build() );
        }

        ContentProviderResult[] result;
        try
        {
            result = contentResolver.applyBatch( ContactsContract.AUTHORITY, operations );
            if ( result != null )
            {
                for ( ContentProviderResult contentProviderResult : result )
                {
                    // The ID is taken from the last path segment. Results without a numeric ID are
                    // logged and skipped, so the list can be shorter than the input. A failed
                    // batch returns an empty list.
                    String[] path = contentProviderResult.uri.toString().split( "/" );
                    try
                    {
                        ids.add( Long.parseLong( path[path.length - 1] ) );
                    }
                    catch ( NumberFormatException e )
                    {
                        ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "createDataEntries: Failed to obtain inserted ID from table Data: " + e );
                    }
                }
            }
        }
        catch ( RemoteException e )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "createDataEntries: Failed to create Data entries: " + e );
        }
        catch ( OperationApplicationException e )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "createDataEntries: Failed to create Data entries: " + e );
        }
        catch ( NullPointerException e )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "createDataEntries: Unknown error creating Data entries: " + e );
        }

        return ids;
    }

    /**
     * Verifies if a contact is related to RCS source synchronization. This contact is synced
     * if two conditions are satisfied:
     * <ul>
     * <li>Contact must exist</li>
     * <li>Contact's account must match the RCS account type</li>
     * </ul>
     *
     * @param contactId Contact ID
     * @return Has contact RCS source, if <b>true</b>, false otherwise
     */
    private boolean isValidRawContact( long contactId )
    {
        // Check if it is available and belongs to RCS synchronization source
        if ( contactId < 0 )
        {
            // Negative IDs, including the -1 that callers use for "none", are rejected without a
            // query.
            return false;
        }

        boolean result = false;
        Uri uri = ContentUris.withAppendedId( RawContacts.CONTENT_URI, contactId );
        if ( uri != null )
        {
            final String[] projection = new String[] { RawContacts._ID };
            final String query = RawContacts.DELETED + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?";
            final String[] params = new String[] { "0", "com.singtel.wavee.release" };
            Cursor cursor = contentResolver.query( uri, projection, query, params, null );
            if ( cursor != null )
            {
                // The row must both exist and match the selection. A raw-contact flagged as
                // deleted, or in another account, returns no row.
                result = cursor.getCount() > 0;

                if ( !cursor.isClosed() )
                {
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * Deletes a Raw Contact from the contact list
     *
     * @param contactId Raw contact ID
     * @return <b>true</b> if the contact is deleted successfully, <b>false</b> otherwise
     */
    private boolean deleteRawContact( long contactId )
    {
        // Without the sync-adapter flag the provider marks the raw-contact as deleted, and the
        // deleted=0 filters used here then exclude it.
        final int rows = contentResolver.delete( ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID + "=?", new String[] { String.valueOf( contactId ) } );
        ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "deleteRawContact: " + rows + " raw-contacts deleted" );
        return rows > 0;
    }

    /**
     * Applies a batch of operations to the contacts table
     *
     * @param operations Operations to apply
     * @return Number of rows affected, -1 if an error occurred
     */
    private int applyOperations( ArrayList<ContentProviderOperation> operations )
    {
        try
        {
            ContentProviderResult[] result = contentResolver.applyBatch( ContactsContract.AUTHORITY, operations );
            if ( result != null )
            {
                // The count is one result per operation, not the number of rows removed. Three
                // delete operations that match five rows return 3, and an operation that matched
                // nothing still counts.
                return result.length;
            }
        }
        catch ( RemoteException e )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "deleteDisaggregatedRawContacts: Failed to delete entries from the contacts DB: " + e );
        }
        catch ( OperationApplicationException e )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "deleteDisaggregatedRawContacts: Failed to delete entries from the contacts DB: " + e );
        }
        catch ( NullPointerException e )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_ERROR, TAG, "deleteDisaggregatedRawContacts: Unknown error deleting entries from the contacts DB: " + e );
        }

        return -1;
    }
}
