package com.dortatra.wcl;

import android.util.Pair;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/*!
 * @ingroup ChatRooms
 * @{
 * @brief Represents a group chat message.
 * 
 * Instances of this class hold the information about a group chat message.
 */
public class GroupChatMessage extends ChatMessage
{
   /*!
    * \brief Possible states of a group chat message. 
    */
   @Deprecated
   public enum GroupChatMessageState
   {
      /**
       * fromInt maps 0..7 to these constants in declaration order, so keep them aligned if
       * constants change.
       */
      GCM_STATE_NONE,       /*!< \brief Unknown status, this value should never be seen */
      GCM_STATE_PENDING,    /*!< \brief Message is not sent, waiting for network connection or other requirements (group chat invitation to be answered, etc.) */
      GCM_STATE_SENDING,    /*!< \brief Message transfer is in progress */
      GCM_STATE_SENT,       /*!< \brief Message successfully transfered */
      GCM_STATE_RECEIVED,   /*!< \brief Message successfully received */
      GCM_STATE_FAILED,     /*!< \brief Message delivery failed */
      GCM_STATE_DELIVERED,  /*!< \brief Message successfully delivered */
      GCM_STATE_DISPLAYED;  /*!< \brief Message was displayed */
    
      /**
       * Unlike GroupChatInfo's fromInt, an unknown value returns null without logging.
       */
      private static GroupChatMessageState fromInt(int index)
      {
          switch (index) {
              case 0: return GCM_STATE_NONE;
              case 1: return GCM_STATE_PENDING;
              case 2: return GCM_STATE_SENDING;
              case 3: return GCM_STATE_SENT;
              case 4: return GCM_STATE_RECEIVED;
              case 5: return GCM_STATE_FAILED;
              case 6: return GCM_STATE_DELIVERED;
              case 7: return GCM_STATE_DISPLAYED;
              default:
          }

          return null;
      }
   };


   /*!
    * \brief Technology used to send the message. 
    */
   @Deprecated
   public enum Tech
   {
      TECH_NONE,     /*!< \brief Unknown technology, this value should usually not be seen. */
      TECH_IM,       /*!< \brief Instant Messaging */
      TECH_XMS,      /*!< \brief XMS */
      TECH_STDALONE, /*!< \brief Standalone */
      TECH_XMSoIP;   /*!< \brief XMS over IP */
      
      /**
       * Maps 0..4 to these constants in order. Other values return null without logging.
       */
      private static Tech fromInt(int index)
      {
          switch (index) {
              case 0: return TECH_NONE;
              case 1: return TECH_IM;
              case 2: return TECH_XMS;
              case 3: return TECH_STDALONE;
              case 4: return TECH_XMSoIP;
              default:
          }

          return null;
      }
   };

    public enum PartialDeliverState {
        NONE,
        SOME,
        FULL;

        /**
         * Maps 0, 1 and 2 to NONE, SOME and FULL. Any other int returns null.
         */
        private static PartialDeliverState fromInt(int index) {
            switch (index) {
                case 0:
                    return NONE;
                case 1:
                    return SOME;
                case 2:
                    return FULL;
                default:
            }

            return null;
        }
    }

    public enum PartialDisplayState {
        NONE,
        SOME,
        FULL;

        /**
         * Same mapping as PartialDeliverState: 0..2, with null for anything else.
         */
        private static PartialDisplayState fromInt(int index) {
            switch (index) {
                case 0:
                    return NONE;
                case 1:
                    return SOME;
                case 2:
                    return FULL;
                default:
                    break;
            }

            return null;
        }
    }

   /*!
    * @brief Get group chat message state.  
    * @return Returns group chat message state.
    * @deprecated Use getState() instead. 
    */
   @Deprecated
   public GroupChatMessageState getOwnState()
   {
       // Converts ChatMessage.State by constant name. A state not listed falls through to null,
       // and a null getState() throws NullPointerException in the switch.
       switch (getState()) {
           case STATE_NONE:      return GroupChatMessageState.GCM_STATE_NONE; 
           case STATE_PENDING:   return GroupChatMessageState.GCM_STATE_PENDING; 
           case STATE_SENDING:   return GroupChatMessageState.GCM_STATE_SENDING; 
           case STATE_SENT:      return GroupChatMessageState.GCM_STATE_SENT; 
           case STATE_RECEIVED:  return GroupChatMessageState.GCM_STATE_RECEIVED; 
           case STATE_FAILED:    return GroupChatMessageState.GCM_STATE_FAILED; 
           case STATE_DELIVERED: return GroupChatMessageState.GCM_STATE_DELIVERED; 
           case STATE_DISPLAYED: return GroupChatMessageState.GCM_STATE_DISPLAYED; 
       }

       return null; 
   }


   /*!
    * @brief Get participant URIs assigned to this group chat message with associated message state and the time the state was updated.
    * @return Returns map containing the participant URIs, message states and message state update times.
    * @see GroupChatMessageState
    * @deprecated Use getParticipantsStates() instead. 
    */
   @Deprecated
   public Map<URI, Pair<GroupChatMessageState, Date>> getParticipantStates()
   {
      // A new map is built on each call, so edits to the result do not reach the message. An empty
      // participant map gives an empty result.
      Map<URI, Pair<GroupChatMessageState, Date>> result = new HashMap<>();
      // The native map is fetched once and reused for the whole loop.
      Map<URI, Pair<ChatMessage.State, Date>> paState = getParticipantsStates();
      
      // Each participant keeps its own update time, taken from the second element of its pair.
      for (Map.Entry<URI, Pair<ChatMessage.State, Date>> entry : paState.entrySet())
      {
         switch (entry.getValue().first) {
             case STATE_NONE:      result.put(entry.getKey(), new Pair<>(GroupChatMessageState.GCM_STATE_NONE, entry.getValue().second)); break;
             case STATE_PENDING:   result.put(entry.getKey(), new Pair<>(GroupChatMessageState.GCM_STATE_PENDING, entry.getValue().second)); break;
             case STATE_SENDING:   result.put(entry.getKey(), new Pair<>(GroupChatMessageState.GCM_STATE_SENDING, entry.getValue().second)); break;
             case STATE_SENT:      result.put(entry.getKey(), new Pair<>(GroupChatMessageState.GCM_STATE_SENT, entry.getValue().second)); break;
             case STATE_RECEIVED:  result.put(entry.getKey(), new Pair<>(GroupChatMessageState.GCM_STATE_RECEIVED, entry.getValue().second)); break;
             case STATE_FAILED:    result.put(entry.getKey(), new Pair<>(GroupChatMessageState.GCM_STATE_FAILED, entry.getValue().second)); break;
             case STATE_DELIVERED: result.put(entry.getKey(), new Pair<>(GroupChatMessageState.GCM_STATE_DELIVERED, entry.getValue().second)); break;
             case STATE_DISPLAYED: result.put(entry.getKey(), new Pair<>(GroupChatMessageState.GCM_STATE_DISPLAYED, entry.getValue().second)); break;
         }
      }

      return result;
   }

   /************************************************************************************
    * Private API                                                                       
    ************************************************************************************/
   @Override
   protected native long jniCtor();
   @Override
   protected native void jniDtor(long objectPointer);

    /**
     * Both constructors are private, so other Java classes can create instances only through JNI
     * or reflection.
     */
    private GroupChatMessage()
   {
      super();   
   }

   private GroupChatMessage(long objectPointer)
   {
      super(objectPointer);   
   }
    
   /************************************************************************************
    * Public API                                                                        
    ************************************************************************************/

   /*!
    * @brief Get identifier of the group chat that was used for sending the message. 
    * @return Returns integer identifier of the group chat used for sending the
    *         message.
    */
   public native int getGroupChatId();

   /*!
    * @brief Get the URI of the group chat that was used for sending the message. 
    * @return Returns the URI of the group chat that was used for sending the message.
    */
   public native URI getGroupChatURI();

   /*!
    * @brief Get FROM part URI. 
    * @return Returns FROM part URI.
    */
   public native URI getFrom();

   /*!
    * @brief Get the participant states and the times of their state updates.
    * @return Returns map containing the participant URIs, message states and message state update times.
    * @see GroupChatMessageState
    */
   public native Map<URI, Pair<ChatMessage.State, Date>> getParticipantsStates();

   public native PartialDisplayState getDisplayPartialState();

   public native PartialDeliverState getDeliverPartialState();
}
