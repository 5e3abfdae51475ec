/*
 * Helpers for the location feature. They build map links and static map URLs, check whether a
 * URI's capabilities allow geolocation push, and turn avatars into map marker bitmaps.
 * createMapPin scales an avatar, createAvatarMarker puts it rounded into the marker layout, and
 * renderViewToBitmap draws that off-screen layout into a bitmap. downloadStaticMap fetches the
 * image for a URL from buildStaticMapUrl.
 */
package com.calmetra.wmc.location;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.config.ConfigurationCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

public class LocationUtils
{
    /**
     * Simple class name used as the log tag for every message written here.
     */
    private static String logTag = LocationUtils.class.getSimpleName();

    public static CharSequence buildMapsLink( String label, double latitude, double longitude )
    {
        StringBuilder builder = new StringBuilder( "http://maps.google.com/maps?q=" );
        if ( !TextUtils.isEmpty( label ) )
        {
            try
            {
                builder.append( URLEncoder.encode( label, "UTF-8" ) ).append( "@" );
            } catch ( UnsupportedEncodingException e )
            {
                ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_WARN, logTag, "Failed decoding location label: Unsupported Encoding" );
            }
        }
        return builder.append( latitude ).append( "," ).append( longitude );
    }

    /**
     * Returns false for a null URI or when no capabilities come back; otherwise it reports whether
     * geolocation push is enabled.
     */
    public static boolean hasLocationCapability( URI uri )
    {
        if ( uri != null )
        {
            Capabilities capabilities = CapabilitiesManager.getInstance().getCapabilities( uri, false, null );
            if ( capabilities != null && capabilities.isGeolocationPushEnabled() )
                return true;
        }

        return false;
    }

    /**
     * If any bitmap step runs out of memory, the theme's dropped-pin icon is used instead, so the
     * caller still gets a marker.
     */
    public static com.google.android.gms.maps.model.BitmapDescriptor createMapPin( Activity activity, Bitmap avatarBitmap )
    {
        com.google.android.gms.maps.model.BitmapDescriptor marker;
        try
        {
            // getDimension gives pixels as a float and the cast truncates, e.g. 48.75 becomes 48;
            // the avatar is scaled with filtering to that square.
            Bitmap avatar = Bitmap.createScaledBitmap( avatarBitmap, ( ( int ) activity.getResources().getDimension( R.dimen.map_contact_profile_avatar_size ) ), ( ( int ) activity.getResources().getDimension( R.dimen.map_contact_profile_avatar_size ) ), true );
            Bitmap bitmap = createAvatarMarker( activity, avatar );
            marker = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap( bitmap );
        } catch ( OutOfMemoryError ex )
        {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute( R.attr.iconLocationEntryDroppedPin, typedValue, true );
            marker = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource( typedValue.resourceId );
        }
        return marker;
    }

    /**
     * Returns null when activity is null. Otherwise the avatar is rounded with a corner radius
     * equal to its shorter side (40 for a 48x40 bitmap), set into a freshly inflated marker
     * layout, and rendered off-screen.
     */
    public static Bitmap createAvatarMarker( Activity activity, Bitmap avatar )
    {
        Bitmap result = null;
        if ( activity != null )
        {
            View userMarker = LayoutInflater.from( activity ).inflate( R.layout.show_us_on_map_marker, null );
            ImageView pin = ( ImageView ) userMarker.findViewById( R.id.iv_participant_avatar );
            RoundedBitmapDrawable img = RoundedBitmapDrawableFactory.create( Resources.getSystem(), avatar );
            img.setCornerRadius( Math.min( avatar.getWidth(), avatar.getHeight() ) );
            pin.setImageDrawable( img );
            result = renderViewToBitmap( activity, userMarker );
        }
        return result;
    }

    /**
     * The inflated view is never attached to a window, so it has to be measured and laid out by
     * hand before it can draw. Both sizes come from the pin dimension resources and are forced
     * with EXACTLY. ARGB_8888 uses four bytes per pixel, so a 100x120 pin takes 48,000 bytes.
     */
    public static Bitmap renderViewToBitmap( Context context, View view )
    {
        int viewHeight = ( int ) context.getResources().getDimension( R.dimen.map_contact_profile_pin_height );
        int viewWidth = ( int ) context.getResources().getDimension( R.dimen.map_contact_profile_pin_width );

        view.measure( View.MeasureSpec.makeMeasureSpec( viewWidth, View.MeasureSpec.EXACTLY ),
                View.MeasureSpec.makeMeasureSpec( viewHeight, View.MeasureSpec.EXACTLY ) );
        view.layout( 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight() );
        Bitmap returnedBitmap = Bitmap.createBitmap( viewWidth, viewHeight, Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( returnedBitmap );
        view.draw( canvas );

        return returnedBitmap;
    }

    /**
     * Downloads a static map from Google, using the location passed
     *
     * @param location
     *            the Location to show on the static map
     */
    public static Bitmap downloadStaticMap( final Location location, int width, int height, int zoom )
    {
        // Blocking network fetch on the calling thread. Returns null when the URL is malformed,
        // the download fails, or the data cannot be decoded as an image.
        Bitmap bitmap = null;
        // Convert from wit location to android location
        android.location.Location loc = new android.location.Location( "" );
        loc.setLatitude( location.getLatitude() );
        loc.setLongitude( location.getLongitude() );

        String url = buildStaticMapUrl( location.getLatitude(), location.getLongitude(), width, height, zoom );

        try
        {
            URL imgUrl = new URL( url );

            // The API key is masked before logging
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "URL: " + url.replaceAll( "key=[^&]*", "key=***" ) );

            // getContent opens the connection, and the finally block closes the stream even if
            // decoding throws.
            final InputStream is = ( InputStream ) imgUrl.getContent();

            try
            {
                bitmap = BitmapFactory.decodeStream( is );
            } finally
            {
                is.close();
            }
        } catch ( MalformedURLException e )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, logTag,
                    "MalformedURL getting google map: " + e.toString() );
        } catch ( IOException e )
        {
            ReportManagerAPI.log( ReportManagerAPI.LogLevel.LL_DEBUG, logTag,
                    "IO error getting google map: " + e.toString() );
        }

        return bitmap;
    }

    public static String getStaticMapUrl( double latitude, double longitude )
    {
        Resources r = WmcApplication.getContext().getResources();
        int width = r.getInteger( R.integer.map_ft_width );
        int height = r.getInteger( R.integer.map_ft_height );
        int zoom = 14;
        return buildStaticMapUrl( latitude, longitude, width, height, zoom );
    }

    /**
     * Adds one red marker labelled A at the point, plus scale=2. For 1.3, 103.8 at 320x240 and
     * zoom 14 the query is
     * zoom=14&size=320x240&scale=2&markers=color:red|label:A|1.3,103.8&sensor=false followed by
     * the configured key.
     */
    public static String buildStaticMapUrl( double latitude, double longitude, int width, int height, int zoom )
    {
        String zoomParam = "zoom=" + zoom;
        String sizeParam = "size=" + width + "x" + height;

        String marker = latitude + "," + longitude;

        return "https://maps.googleapis.com/maps/api/staticmap?" + zoomParam + "&" + sizeParam + "&scale=2" + "&markers=" + "color:red" + "|" + "label:A" + "|" + marker + "&sensor=false&key=" + ConfigurationCache.INSTANCE.getGoogleApiKey();
    }
}
