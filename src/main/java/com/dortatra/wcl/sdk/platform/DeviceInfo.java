/*
 * Supplies per-device camera and audio settings and keeps them in static caches that every method
 * guards with the class lock. Camera data comes from a bundled XML asset named after the device.
 * The list used is the one whose release attribute matches the Android release, or else the
 * "default" one. If the asset is missing, cannot be parsed or yields no complete camera, each
 * camera is opened through the Camera API and its parameters are read instead. Audio quirks are
 * read from a shared XML asset by matching an entry's device attribute to the same device name.
 */
package com.dortatra.wcl.sdk.platform;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A utility class for getting device-specific quirks
 */
public class DeviceInfo
{
  private final static String TAG = "DeviceInfo";

  private DeviceInfo()
    {
    }

  /**
   * Null means the next getCameraInfo call rebuilds the list. It is also left null after a denied
   * permission or a partly failed probe.
   */
  private static List<CameraInfo> mCachedCameraInfo = null;
  private static AudioQuirks mCachedAudioQuirks = null;

  /**
   * Spaces become hyphens and the result is lower-cased. For example, manufacturer "Maker A" and
   * model "Phone 7" give "maker-a-phone-7", which names both the camera asset and the audio entry
   * key.
   */
  private static final String getDeviceName()
    {
    return (Build.MANUFACTURER.replace(' ', '-') + "-" + Build.MODEL.replace(' ', '-')).toLowerCase();
    }

  /**
   * Used on error paths, where a failure to close must not hide the exception already being
   * logged.
   */
  private static void closeQuietly(InputStream stream)
    {
    if (stream != null)
      {
      try
        {
        stream.close();
        }
      catch (Exception e)
        {
        }
      }
    }

  /**
   * Force camera info to refresh on the next call to getCameraInfo
   */
  public static final synchronized void invalidateCameraInfo()
    {
    mCachedCameraInfo = null;
    }

  /**
   * Returns a list of CameraInfo objects if permission is granted, returns null otherwise
   */
  public static final synchronized List<CameraInfo> getCameraInfo()
    {
    String device = getDeviceName();
    ReportManagerAPI.debug(TAG, "getCameraInfo: device=" + device);

    List<CameraInfo> result = null;
    // Without camera permission the method returns null and drops the cache, so a later call made
    // after the grant rebuilds the list.
    if (ContextCompat.checkSelfPermission(COMLib.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
      {
      mCachedCameraInfo = null;
      }
    else if (mCachedCameraInfo != null)
      {
      result = mCachedCameraInfo;
      }
    else
      {
      InputStream inputStream = null;
      try
        {
        // For example, "comlib/cameras/maker-a-phone-7.xml". A missing asset throws, and the catch
        // below moves on to probing the cameras.
        inputStream = COMLib.getContext().getAssets().open("comlib/cameras/" + device + ".xml");
        XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        xpp.setInput(inputStream, "UTF-8");
        Hashtable<String, List<CameraInfo>> cameraSettings = null;
        List<CameraInfo> cameraInfoList = null;
        List<CameraInfoSize> cameraSizes = null;
        CameraInfo cameraInfo = null;
        CameraInfoSize cameraInfoSize = null;
        String tagStr = null;
        // Text events store the latest text in tagStr, and each end tag consumes it for its own
        // element. Parent elements therefore see only the text just before their end tag.
        int event = xpp.getEventType();
        while (event != XmlPullParser.END_DOCUMENT)
          {
          switch (event)
            {
            case XmlPullParser.START_TAG :
              String startTag = xpp.getName();
              if (startTag.equalsIgnoreCase("camerasettings"))
                {
                cameraSettings = new Hashtable<>();
                }
              else if (startTag.equalsIgnoreCase("camerasetting"))
                {
                // Each camerasetting list is keyed by its release attribute, or by "default" if
                // that attribute is absent. A later setting with the same key replaces the earlier
                // list in the table.
                String version = "default";
                for (int i = 0; i < xpp.getAttributeCount(); ++i)
                  {
                  if (xpp.getAttributeName(i).equalsIgnoreCase("release"))
                    {
                    version = xpp.getAttributeValue(i);
                    break;
                    }
                  }
                cameraInfoList = new ArrayList<>();
                cameraSettings.put(version, cameraInfoList);
                ReportManagerAPI.trace(TAG, "getCameraInfo: camera setting version=\"" + version + "\"");
                }
              else if (startTag.equalsIgnoreCase("camera"))
                {
                // Each XML camera starts with NV21 as its only format. The XML has no element that
                // adds formats.
                cameraInfo = new CameraInfo();
                // Add default camera format.
                cameraInfo.formats.add(Integer.valueOf(ImageFormat.NV21));
                }
              else if (startTag.equalsIgnoreCase("sizes"))
                {
                // An alias of the current camera's size list, so accepted sizes go straight into
                // the camera.
                cameraSizes = cameraInfo.sizes;
                }
              else if (startTag.equalsIgnoreCase("size"))
                {
                cameraInfoSize = new CameraInfoSize();
                }
              else if (startTag.equalsIgnoreCase("framerate"))
                {
                List<Integer> frameRates = cameraInfo.frameRates;
                }
              break;
            case XmlPullParser.TEXT :
              tagStr = xpp.getText();
              break;
            case XmlPullParser.END_TAG :
              String endTag = xpp.getName();
              if (endTag.equalsIgnoreCase("camerasetting"))
                {
                if (cameraInfoList.size() == 0)
                  {
                  ReportManagerAPI.warn(TAG, "getCameraInfo: camera info list is empty");
                  }
                cameraInfoList = null;
                }
              else if (endTag.equalsIgnoreCase("camera"))
                {
                // A camera is kept only if it has a front or back facing, at least one size and at
                // least one frame rate. Otherwise it is logged and dropped.
                if (cameraInfo.facing == -1 ||
                    cameraInfo.sizes.size() == 0 ||
                    cameraInfo.frameRates.size() == 0)
                  {
                  ReportManagerAPI.warn(TAG, "getCameraInfo: incomplete camera info " + cameraInfo);
                  }
                else
                  {
                  cameraInfoList.add(cameraInfo);
                  }
                ReportManagerAPI.trace(TAG, "getCameraInfo: add camera info " + cameraInfo);
                cameraInfo = null;
                }
              else if (endTag.equalsIgnoreCase("framerate"))
                {
                // A frame rate that is not a number throws and drops the whole XML result, which
                // leads to probing.
                cameraInfo.frameRates.add(Integer.parseInt(tagStr));
                }
              else if (endTag.equalsIgnoreCase("sizes"))
                {
                if (cameraSizes.size() == 0)
                  {
                  ReportManagerAPI.warn(TAG, "getCameraInfo: empty or invalid sizes tag");
                  }
                cameraSizes = null;
                }
              else if (endTag.equalsIgnoreCase("size"))
                {
                // A size is kept only when both x and y were given as nonzero values. For example,
                // x=640 with no y is dropped.
                if (cameraInfoSize.width == 0 || cameraInfoSize.height == 0)
                  {
                  ReportManagerAPI.warn(TAG, "getCameraInfo: empty or invalid size tag");
                  }
                else
                  {
                  cameraSizes.add(cameraInfoSize);
                  }
                cameraInfoSize = null;
                }
              else if (endTag.equalsIgnoreCase("x"))
                {
                cameraInfoSize.width = Integer.parseInt(tagStr);
                }
              else if (endTag.equalsIgnoreCase("y"))
                {
                cameraInfoSize.height = Integer.parseInt(tagStr);
                }
              else if (endTag.equalsIgnoreCase("facing"))
                {
                // Other facing text leaves facing at -1, so the camera is dropped when it closes.
                if (tagStr.equalsIgnoreCase("front"))
                  {
                  cameraInfo.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                  }
                else if (tagStr.equalsIgnoreCase("back"))
                  {
                  cameraInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
                  }
                }
              else if (endTag.equalsIgnoreCase("rotation"))
                {
                cameraInfo.rotation = Integer.parseInt(tagStr);
                }
              else if (endTag.equalsIgnoreCase("horizontal-flip"))
                {
                cameraInfo.horizontalFlip = Boolean.parseBoolean(tagStr);
                }
              else if (endTag.equalsIgnoreCase("positive-rotation"))
                {
                cameraInfo.positiveRotation = Boolean.parseBoolean(tagStr);
                }
              // Cleared so that an end tag without its own text cannot reuse an earlier value.
              tagStr = null;
              break;
            }
          event = xpp.next();
          }
        inputStream.close();

        // For example, on a device whose release is "9", a camerasetting with release="9" wins
        // over the "default" one.
        if (cameraSettings.containsKey(Build.VERSION.RELEASE))
          {
          mCachedCameraInfo = cameraSettings.get(Build.VERSION.RELEASE);
          }
        else
          {
          mCachedCameraInfo = cameraSettings.get("default");
          }
        // An empty or missing list is logged and the method falls through to probing instead of
        // caching nothing.
        if (mCachedCameraInfo == null || mCachedCameraInfo.size() == 0)
          {
          ReportManagerAPI.error(TAG, "getCameraInfo: failed to get a proper camera setting from the XML");
          mCachedCameraInfo = null;
          }
        else
          {
          // Only a non-empty XML result returns here. Every failure continues to the Camera API
          // probe below.
          return mCachedCameraInfo;
          }
        }
      catch (Exception e)
        {
        ReportManagerAPI.warn(TAG, "getCameraInfo: parse xml " + e);
        closeQuietly(inputStream);
        }

      // Becomes false if any camera cannot be opened or read. That camera is left out of the list.
      boolean success = true;
      mCachedCameraInfo = new ArrayList<>();
      for (int i = 0, count = Camera.getNumberOfCameras(); i < count; ++i)
        {
        Camera.CameraInfo androidCameraInfo = new Camera.CameraInfo();
        CameraInfo myCameraInfo = new CameraInfo();
        Camera.getCameraInfo(i, androidCameraInfo);
        myCameraInfo.facing = androidCameraInfo.facing;
        myCameraInfo.rotation = androidCameraInfo.orientation;
        // Front cameras are marked as flipped and keep positiveRotation true. Back cameras keep
        // flip false and get positiveRotation false.
        if (androidCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
          {
          myCameraInfo.horizontalFlip = true;
          }
        else
          {
          myCameraInfo.positiveRotation = false;
          }
        Camera camera = null;
        try
          {
          // Each camera is opened only to read its parameters, and the finally block releases it
          // whether or not reading succeeded.
          camera = Camera.open(i);
          Camera.Parameters parameters = camera.getParameters();
          // Video sizes are preferred. Preview sizes are used when the camera reports no video
          // size list.
          List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
          if (sizes == null)
            sizes = parameters.getSupportedPreviewSizes();
          for (Camera.Size size: sizes)
            myCameraInfo.sizes.add(new CameraInfoSize(size));
          myCameraInfo.frameRates = parameters.getSupportedPreviewFrameRates();
          // The platform's preview formats replace the list, so probed cameras carry no added NV21
          // default.
          myCameraInfo.formats = parameters.getSupportedPreviewFormats();
          mCachedCameraInfo.add(myCameraInfo);
          }
        catch (Exception e)
          {
          ReportManagerAPI.warn(TAG, "getCameraInfo(" + i + "): failed to get complete camera info", e);
          success = false;
          }
        finally
          {
          if (camera != null)
            {
            camera.release();
            }
          }
        ReportManagerAPI.trace(TAG, "getCameraInfo(" + i + "): facing=" + myCameraInfo.facing +
          " flip=" + myCameraInfo.horizontalFlip + " positive-rot=" + myCameraInfo.positiveRotation +
          " frameRates=" + myCameraInfo.frameRates + " sizes=" + myCameraInfo.sizes + " formats=" + myCameraInfo.formats);
        }
      // A partial list is still returned, but it is not cached, so the next call probes again.
      if (success)
        {
        result = mCachedCameraInfo;
        }
      else
        {
        ReportManagerAPI.warn(TAG, "getCameraInfo: camera info will not be cached");
        result = mCachedCameraInfo;
        mCachedCameraInfo = null;
        }
      }
    return result;
    }

  /**
   * Get per-device quirks for audio.
   */
  public static final synchronized AudioQuirks getAudioQuirks()
    {
    // Returns the cached quirks once an entry for this device has been found. Otherwise audio.xml
    // is read again on every call.
    String device = DeviceInfo.getDeviceName();
    if (mCachedAudioQuirks != null)
      {
      return mCachedAudioQuirks;
      }
    ReportManagerAPI.debug(TAG, "getAudioQuirks: device=" + device);
    // only cached once an entry for this device has been found
    AudioQuirks quirks = new AudioQuirks();
    InputStream inputStream = null;
    try
      {
      inputStream = COMLib.getContext().getAssets().open("comlib/audio.xml");
      XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
      xpp.setInput(inputStream, "UTF-8");

      String key = null;
      String phoneMaxLevelStr = null;
      String phoneSpeakerMaxLevelStr = null;
      String micMaxLevelStr = null;
      String useSpeakerStr = null;
      String useAudioTrackStr = null;
      int event = xpp.getEventType();
      while (event != XmlPullParser.END_DOCUMENT)
        {
        switch (event)
          {
          case XmlPullParser.START_TAG :
            // Only entry elements are read. Attributes missing from an entry stay null, and the
            // matching field keeps its default.
            if ("entry".equals(xpp.getName()))
              {
              key = xpp.getAttributeValue(null, "device");
              phoneMaxLevelStr = xpp.getAttributeValue(null, "inner-phone-max-level");
              phoneSpeakerMaxLevelStr = xpp.getAttributeValue(null, "speaker-phone-max-level");
              micMaxLevelStr = xpp.getAttributeValue(null, "mic-max-level");
              useSpeakerStr = xpp.getAttributeValue(null, "speaker-phone-mode");
              useAudioTrackStr = xpp.getAttributeValue(null, "use-audio-track");
              }
            break;
          case XmlPullParser.END_TAG :
            // This is checked on every end tag, so the first entry whose device matches is applied
            // as soon as any element closes after it.
            if (key != null && key.equals(device))
              {
              ReportManagerAPI.debug(TAG, "getAudioQuirks: key=" + key);

              if (phoneMaxLevelStr != null)
                {
                ReportManagerAPI.debug(TAG, "getAudioQuirks: inner-phone-max-level=" + phoneMaxLevelStr);
                // A value that is not a number throws, and the catch logs it. Fields already set
                // stay on the returned object, which is not cached.
                quirks.maxInnerPhoneLevel = Integer.parseInt(phoneMaxLevelStr);
                }

              if (phoneSpeakerMaxLevelStr != null)
                {
                ReportManagerAPI.debug(TAG, "getAudioQuirks: speaker-phone-max-level=" + phoneSpeakerMaxLevelStr);
                quirks.maxSpeakerPhoneLevel = Integer.parseInt(phoneSpeakerMaxLevelStr);
                }

              if (micMaxLevelStr != null)
                {
                ReportManagerAPI.debug(TAG, "getAudioQuirks: mic-max-level=" + micMaxLevelStr);
                quirks.maxMicLevel = Integer.parseInt(micMaxLevelStr);
                }

              if (useSpeakerStr != null)
                {
                ReportManagerAPI.debug(TAG, "getAudioQuirks: speaker-phone-mode=" + useSpeakerStr);
                quirks.speakerPhoneMode = Boolean.parseBoolean(useSpeakerStr);
                }

              if  (useAudioTrackStr != null)
                {
                ReportManagerAPI.debug(TAG, "getAudioQuirks: use-audio-track=" + useAudioTrackStr);
                quirks.useAudioTrack = Boolean.parseBoolean(useAudioTrackStr);
                }

              // Closed here because this return skips the close after the loop.
              inputStream.close();
              mCachedAudioQuirks = quirks;
              return quirks;
              }
            break;
          }
        event = xpp.next();
        }
      inputStream.close();
      }
    catch (Exception e)
      {
      ReportManagerAPI.error(TAG, "getAudioQuirks", e);
      closeQuietly(inputStream);
      }
    // If no entry matches or reading fails, default quirks (all zeros and false) are returned
    // uncached.
    return quirks;
    }

  /**
   * A list of quirks associated with audio input and output
   */
  public static class AudioQuirks
    {
    /**
     * Each field stays at its zero or false default unless the device's entry in audio.xml sets
     * it.
     */
    public int maxInnerPhoneLevel = 0;
    public int maxSpeakerPhoneLevel = 0;
    public int maxMicLevel = 0;
    public boolean speakerPhoneMode = false;
    public boolean useAudioTrack = false;

    public AudioQuirks()
      {
      }
    }

  /**
   * An object that stores information about a particular camera on this device
   */
  public static class CameraInfo
    {
    /**
     * CAMERA_FACING_BACK is 0, so the default is -1. It means facing is unknown, and the XML
     * parser rejects such a camera.
     */
    public int facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK - 1;
    public int rotation = 0;
    public boolean horizontalFlip = false;
    /**
     * Defaults to true. The probe path sets it to false only for back cameras.
     */
    public boolean positiveRotation = true;
    public List<CameraInfoSize> sizes = new ArrayList<>();
    public List<Integer> frameRates = new ArrayList<>();
    /**
     * Holds image format constants. The probe path replaces the whole list, and toString leaves it
     * out.
     */
    public List<Integer> formats = new ArrayList<>();

    public CameraInfo()
      {
      }

    @Override
    public String toString()
      {
      StringBuilder sb = new StringBuilder();
      sb.append("(facing=").append(facing);
      sb.append(", rotation=").append(rotation);
      sb.append(", horizontal-flip=").append(horizontalFlip);
      sb.append(", positive-rotation=").append(positiveRotation);
      sb.append(", sizes=").append(sizes);
      sb.append(", frameRates=").append(frameRates);
      sb.append(")");
      return sb.toString();
      }
    }

  /**
   * A width and height pair. Zero in either field means the value was never set, and the XML
   * parser rejects such a size.
   */
  public static class CameraInfoSize
    {
    public int width = 0;
    public int height = 0;

    public CameraInfoSize()
      {
      }

    /**
     * Copies the two dimensions out of the camera API's size object.
     */
    public CameraInfoSize(Camera.Size size)
      {
      width = size.width;
      height = size.height;
      }

    @Override
    public String toString()
      {
      return "(width=" + width + ", height=" + height + ")";
      }
    }
}
