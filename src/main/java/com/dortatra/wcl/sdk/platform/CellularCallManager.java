/*
 * Turns telephony broadcasts into call events that are passed to native code through
 * onCellularCallStateChanged, as a state, a call kind (incoming, outgoing or multiple) and a phone
 * number. The constructor reads the current call state so the first broadcast is judged against
 * the real state. One receiver handles phone-state changes, and the other handles outgoing-call
 * broadcasts that store the dialled number before the line goes off-hook. Both receivers read and
 * update the same four fields. mWaitForIdle marks overlapping calls, so that the next IDLE is
 * reported once as a multiple-call end.
 */
package com.dortatra.wcl.sdk.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;

/**
 * Both receivers are inner objects, so the caller must register the instances returned by the
 * getters for this object's state to be updated.
 */
public class CellularCallManager
{
  public static final int CELLULAR_CALL_INCOMING = 0;
  public static final int CELLULAR_CALL_OUTGOING = 1;
  public static final int CELLULAR_CALL_MULTIPLE = 2;

  public static final int CELLULAR_CALL_STATE_IDLE = TelephonyManager.CALL_STATE_IDLE;
  public static final int CELLULAR_CALL_STATE_RINGING = TelephonyManager.CALL_STATE_RINGING;
  public static final int CELLULAR_CALL_STATE_OFFHOOK = TelephonyManager.CALL_STATE_OFFHOOK;

  /**
   * Number of the call being tracked, or null. It comes from the ringing number or from the
   * outgoing-call broadcast, and is cleared when calls overlap or end.
   */
  String mActiveNumber = null;
  boolean mActiveIncoming = false;
  int mState = CELLULAR_CALL_STATE_IDLE;
  /**
   * Set once a second call overlaps the first. Further overlap events are then ignored until IDLE,
   * which reports CELLULAR_CALL_MULTIPLE and clears this flag.
   */
  boolean mWaitForIdle = false;

  public CellularCallManager()
    {
    // Needs COMLib's context to be available already, because the initial state comes from the
    // telephony service.
    TelephonyManager tm = (TelephonyManager) COMLib.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    int s = tm.getCallState();
    switch (s)
      {
      case TelephonyManager.CALL_STATE_RINGING :
        mState = CELLULAR_CALL_STATE_RINGING;
        break;
      case TelephonyManager.CALL_STATE_OFFHOOK :
        mState = CELLULAR_CALL_STATE_OFFHOOK;
        break;
      default :
        mState = CELLULAR_CALL_STATE_IDLE;
        break;
      }
    }

  /**
   * Maps the EXTRA_STATE string of a phone-state broadcast onto the state constants. A null or
   * unknown string gives -1, which the receiver's outer switch logs and ignores.
   */
  static int convert(String state)
    {
    if (state != null)
      {
      if (state.equals(TelephonyManager.EXTRA_STATE_IDLE))
        return CELLULAR_CALL_STATE_IDLE;
      else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
        return CELLULAR_CALL_STATE_RINGING;
      else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
        return CELLULAR_CALL_STATE_OFFHOOK;
      }
    return -1;
    }

  public BroadcastReceiver getCellularCallReceiver()
    {
    return mCellularCallReceiver;
    }

  public BroadcastReceiver getOutgoingCellularCallReceiver()
    {
    return mOutgoingCellularCallReceiver;
    }

  private final BroadcastReceiver mCellularCallReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
      {
      int oldState = mState;
      // Only RINGING broadcasts have their incoming number read. Other states leave phoneNumber
      // null.
      int state = convert(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
      String phoneNumber = null;
      if (state == CELLULAR_CALL_STATE_RINGING)
        {
        phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        }
      ReportManagerAPI.log(LogLevel.LL_INFO, "CellularCallManager", "enter state | mState=" + mState + ", activeNumber=" + mActiveNumber + ", activeIncoming=" + mActiveIncoming + ", waitForIdle=" + mWaitForIdle);
      ReportManagerAPI.log(LogLevel.LL_INFO, "CellularCallManager", "call state changed | state=" + state + ", incomingNumber=" + phoneNumber);

      // For example, an outgoing broadcast stored a number while idle, but the next phone-state
      // event is RINGING. The stored number is then dropped so it is not reported as the incoming
      // caller.
      if (oldState == CELLULAR_CALL_STATE_IDLE && mActiveNumber != null && state != CELLULAR_CALL_STATE_OFFHOOK)
        {
        // a number stored by an outgoing call is only kept until the call goes off-hook
        mActiveNumber = null;
        }

      switch (state)
        {
        case CELLULAR_CALL_STATE_IDLE :
          if (oldState != CELLULAR_CALL_STATE_IDLE)
            {
            // For example, with waitForIdle=false and activeIncoming=true, the ended call is
            // reported as CELLULAR_CALL_INCOMING. With waitForIdle=true it is reported as
            // CELLULAR_CALL_MULTIPLE, whatever the direction.
            int call = mWaitForIdle ? CELLULAR_CALL_MULTIPLE : (mActiveIncoming ? CELLULAR_CALL_INCOMING : CELLULAR_CALL_OUTGOING);
            onCellularCallStateChanged(CELLULAR_CALL_STATE_IDLE, call, PhoneNumberUtils.extractNetworkPortion(mActiveNumber));
            mWaitForIdle = false;
            mActiveNumber = null;
            mActiveIncoming = false;
            mState = CELLULAR_CALL_STATE_IDLE;
            }
          else
            {
            // IDLE while already idle sends no event and skips the leave log.
            return;
            }
          break;

        case CELLULAR_CALL_STATE_RINGING :
          switch (oldState)
            {
            case CELLULAR_CALL_STATE_IDLE :
              mActiveIncoming = true;
              mActiveNumber = phoneNumber;
              onCellularCallStateChanged(CELLULAR_CALL_STATE_RINGING, CELLULAR_CALL_INCOMING, PhoneNumberUtils.extractNetworkPortion(mActiveNumber));
              mState = CELLULAR_CALL_STATE_RINGING;
              break;

            case CELLULAR_CALL_STATE_OFFHOOK :
              // RINGING while off-hook means a second call arrived during a call. It is reported
              // once as multiple, and mState stays OFFHOOK.
              if (!mWaitForIdle)
                {
                mWaitForIdle = true;
                mActiveNumber = null;
                mActiveIncoming = false;
                onCellularCallStateChanged(CELLULAR_CALL_STATE_OFFHOOK, CELLULAR_CALL_MULTIPLE, PhoneNumberUtils.extractNetworkPortion(mActiveNumber));
                }
              else
                {
                return;
                }
              break;

            case CELLULAR_CALL_STATE_RINGING :
            /*
             * The incoming number may change without going through the IDLE state between calls.
             */
            if (mActiveNumber == null ? phoneNumber != null : !mActiveNumber.equals(phoneNumber))
              {
              // phone numbers are different, different call
              onCellularCallStateChanged(CELLULAR_CALL_STATE_IDLE, CELLULAR_CALL_INCOMING, PhoneNumberUtils.extractNetworkPortion(mActiveNumber));
              // Two events come out of this: an IDLE for the old number, then a RINGING for the
              // new one. mState stays RINGING.
              mActiveNumber = phoneNumber;
              mActiveIncoming = true;
              onCellularCallStateChanged(CELLULAR_CALL_STATE_RINGING, CELLULAR_CALL_INCOMING, PhoneNumberUtils.extractNetworkPortion(mActiveNumber));
              }
            else
              {
              return;
              }
              break;

            default :
              ReportManagerAPI.log(LogLevel.LL_INFO, "CellularCallManager", "unexpected state | mState=" + mState);
              return;
            }
          break;

        case CELLULAR_CALL_STATE_OFFHOOK :
          switch (oldState)
            {
            case CELLULAR_CALL_STATE_IDLE :
              // Going off-hook from idle is treated as an outgoing call, using the number stored
              // by the outgoing receiver if one arrived.
              onCellularCallStateChanged(CELLULAR_CALL_STATE_OFFHOOK, CELLULAR_CALL_OUTGOING, PhoneNumberUtils.extractNetworkPortion(mActiveNumber));
              mState = CELLULAR_CALL_STATE_OFFHOOK;
              break;

            case CELLULAR_CALL_STATE_RINGING :
              // Going off-hook from ringing means the incoming call was answered. The number
              // stored when it rang is reported again.
              onCellularCallStateChanged(CELLULAR_CALL_STATE_OFFHOOK, CELLULAR_CALL_INCOMING, PhoneNumberUtils.extractNetworkPortion(mActiveNumber));
              mState = CELLULAR_CALL_STATE_OFFHOOK;
              break;

            // OFFHOOK while already off-hook sends no event, for example after the outgoing
            // receiver set mState during a ring.
            case CELLULAR_CALL_STATE_OFFHOOK :
              break;

            default :
              ReportManagerAPI.log(LogLevel.LL_INFO, "CellularCallManager", "unexpected state | mState=" + mState);
              return;
            }
          break;

        default :
          ReportManagerAPI.log(LogLevel.LL_INFO, "CellularCallManager", "unexpected state | state=" + intent.getStringExtra(TelephonyManager.EXTRA_STATE));
          return;
        }

      ReportManagerAPI.log(LogLevel.LL_INFO, "CellularCallManager", "leave state | mState=" + mState + ", activeNumber=" + mActiveNumber + ", activeIncoming=" + mActiveIncoming + ", waitForIdle=" + mWaitForIdle);
      }
  };

  private final BroadcastReceiver mOutgoingCellularCallReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
      {
      int oldState = mState;
      // The dialled number comes from Intent.EXTRA_PHONE_NUMBER. No call event is sent from this
      // receiver when idle.
      String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
      ReportManagerAPI.log(LogLevel.LL_INFO, "CellularCallManager", "enter state | mState=" + mState + ", activeNumber=" + mActiveNumber + ", activeIncoming=" + mActiveIncoming + ", waitForIdle=" + mWaitForIdle);
      ReportManagerAPI.log(LogLevel.LL_INFO, "CellularCallManager", "outgoing call | number=" + phoneNumber);

      switch (oldState)
        {
        case CELLULAR_CALL_STATE_IDLE :
          // no call in place, just remember the number
          mActiveNumber = phoneNumber;
          mActiveIncoming = false;
          break;

        case CELLULAR_CALL_STATE_OFFHOOK :
          // The same number while off-hook is a repeat of the current call, and an existing
          // overlap needs no second report, so both return without an event.
          if (mWaitForIdle || (mActiveNumber != null && mActiveNumber.equals(phoneNumber)))
            {
            // ignore this call
            return;
            }
          // different phone numbers, two different calls
          mWaitForIdle = true;
          mActiveNumber = null;
          mActiveIncoming = false;
          onCellularCallStateChanged(CELLULAR_CALL_STATE_OFFHOOK, CELLULAR_CALL_MULTIPLE, PhoneNumberUtils.extractNetworkPortion(mActiveNumber));
          break;

        case CELLULAR_CALL_STATE_RINGING :
          // two calls in place
          mWaitForIdle = true;
          mActiveNumber = null;
          mActiveIncoming = false;
          onCellularCallStateChanged(CELLULAR_CALL_STATE_OFFHOOK, CELLULAR_CALL_MULTIPLE, PhoneNumberUtils.extractNetworkPortion(mActiveNumber));
          // mState is moved to OFFHOOK here, so the phone-state OFFHOOK that follows falls into
          // the off-hook-to-off-hook case and sends nothing more.
          mState = CELLULAR_CALL_STATE_OFFHOOK;
          break;

        default :
          ReportManagerAPI.log(LogLevel.LL_INFO, "CellularCallManager", "unexpected state | mState=" + mState);
          break;
        }

      ReportManagerAPI.log(LogLevel.LL_INFO, "CellularCallManager", "leave state | mState=" + mState + ", activeNumber=" + mActiveNumber + ", activeIncoming=" + mActiveIncoming + ", waitForIdle=" + mWaitForIdle);
      }
  };

  /**
   * Implemented in native code. It is called on the thread that delivers the broadcast, once per
   * reported transition.
   */
  final native void onCellularCallStateChanged(int state, int call, String phoneNumber);
}
