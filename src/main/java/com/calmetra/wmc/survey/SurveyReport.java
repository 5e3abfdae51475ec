/*
 * Collects the survey's questions, checks each answer as the user moves on, and sends all answers
 * with device and app details as one XML document posted over HTTP. sendReport opens the
 * SurveyReport element with its id, writePhoneInfo adds the sections named by the "survey_info"
 * module argument as attributes, and writeReport appends each question's element, closes the
 * document and posts it to the "server_url" argument. Sections that count history start
 * asynchronous loads whose callbacks receive this report, the serializer and the writer, so that
 * serializer and StringWriter are state shared across those calls. The number of such sections is
 * kept in pendingCount.
 */
package com.calmetra.wmc.survey;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.WindowManager;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryDefinitions;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;

import obfuscated.AppModuleManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlSerializer;

public class SurveyReport {

   /**
    * List of Questions
    */
   private ArrayList<SurveyBaseQuestion> questions;
   /**
    * Number of non-required sections found by the last writePhoneInfo call; package-visible, so
    * other classes in this package can read or change it.
    */
   Integer pendingCount;


   /**
    * Constructor
    *
    * @param context application context.
    */
   public SurveyReport(Context context) {
      // Used for string resources, system services and the content resolver while the report is
      // built.
      this.context = context;
      questions = new ArrayList<>();
   }

   private Context context;

   public void addQuestion(SurveyBaseQuestion question) {
      // Positions are 1-based in insertion order: the first question added gets 1, the third gets
      // 3.
      question.setPosition(questions.size() + 1);
      questions.add(question);
   }

   public int getQuestionCount() {
      return questions != null ? questions.size() : 0;
   }

   public SurveyBaseQuestion getQuestion(int index) {
      // Out-of-range indexes and a null list give null instead of an exception.
      if (questions != null && index >= 0 && index < questions.size()) {
         return questions.get(index);
      }
      return null;
   }

   /**
    * Set question answears
    *
    * @param index   from the question
    * @param answers of the question
    */
   public void setQuestionAnswers(int index, Bundle answers) {
      // Unlike getQuestion, an out-of-range index throws IndexOutOfBoundsException here.
      SurveyBaseQuestion question = questions.get(index);
      question.setAnswers(answers);
   }

   /**
    * Used to validate the question
    *
    * @param index of the question
    * @return true if the question is valid
    */
   public boolean validateQuestion(int index) {
      SurveyBaseQuestion question = questions.get(index);

      // Free text questions are always valid, even when empty, and never set the brand.
      if (question.getQuestionType() == SurveyBaseQuestion.QuestionType.TYPE_FREE_TEXT) {
         return true;
      }

      boolean answered = question.isAnswered();

      if (answered) {
         // The non-null summary of an answered question becomes the brand on every question, this
         // one included; the image question returns its selected option's text, while the compound
         // question returns null and changes nothing.
         String brand = questions.get(index).getAnswerSummary();

         if (brand != null) {
            for (SurveyBaseQuestion baseQuestion : questions) {
               baseQuestion.setBrand(brand);
            }
         }
      }

      return answered;
   }

   public ArrayList<SurveyBaseQuestion> getQuestions() {
      return questions;
   }

   public void setQuestions(ArrayList<SurveyBaseQuestion> questions) {
      // Positions are set only by addQuestion, so questions in a list given here keep whatever
      // positions they already hold.
      this.questions = questions;
   }

   /**
    * Send Report
    */
   public void sendReport() {
      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();

      try {
         serializer.setOutput(writer);
         // The UTF-8 declaration matches the UTF-8 body that postReport sends.
         serializer.startDocument("UTF-8", true);
         serializer.startTag("", "SurveyReport");

         String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
         // The device is identified by the MD5 hex of ANDROID_ID.
         serializer.attribute("", "id", AppUtils.md5Hex(androidId));

         // Device details must come before any question element, because XmlSerializer accepts
         // attributes only right after startTag; writePhoneInfo also calls writeReport itself when
         // no section is pending.
         writePhoneInfo(serializer, writer);

      } catch (Exception e) {
         // Only the exception message is logged; a RuntimeException thrown by writeReport on this
         // call path ends up here as well.
         ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Survey", e.getMessage());
      }
   }

   /**
    * Write the report to the xml
    *
    * @param serializer xml serializer
    * @param writer     string writer
    */
   void writeReport(XmlSerializer serializer, StringWriter writer) {
      try {
         //Iterate overa all the questions to write them to XML
         for (SurveyBaseQuestion question : questions) {
            // Each question writes its own element; depending on its type, a question without
            // answers may write nothing.
            question.writeToXml(serializer);
         }
         // Closes the root opened in sendReport, so every phone-info attribute must have been
         // added by now.
         serializer.endTag("", "SurveyReport");

         serializer.endDocument();

         String xml = writer.toString();
         if (xml != null) {
            ReportManagerAPI.debug("Survey", "survey: " + xml);
            postReport(xml);
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "Survey", "Report successfully sent");
         } else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "Survey", "Unable to send report");
         }
      } catch (Exception e) {
         // Any failure, serializer errors included, is rethrown unchecked.
         throw new RuntimeException(e);
      }
   }

   /**
    * Write phone info to xml
    *
    * @param serializer xml serializer
    * @param writer     string writer
    */
   private void writePhoneInfo(XmlSerializer serializer, StringWriter writer) {

      List<ReportSection> list = loadSections();
      // pending keeps the count for the check below, while pendingCount shares it; sections
      // [GENERAL_DEVICE_INFO, COUNT_SMS] give 1.
      int pending = pendingCount = countExcludedSections(list);

      for (ReportSection section : list) {
         // Each section has its own try, so a failing section is logged and the next one is still
         // written.
         try {
            switch (section) {
               case GENERAL_DEVICE_INFO:
                  serializer.attribute("", "app_name", context.getString(R.string.app_name));
                  serializer.attribute("", "app_version", AppUtils.getVersionName());
                  serializer.attribute("", "sdk_version", "" + Build.VERSION.SDK_INT);
                  serializer.attribute("", "phone_board", Build.BOARD);
                  serializer.attribute("", "phone_bootloader", Build.BOOTLOADER);
                  serializer.attribute("", "phone_brand", Build.BRAND);
                  serializer.attribute("", "phone_cpu_abi", CompatUtils.getPrimaryAbi());
                  serializer.attribute("", "phone_cpu_abi2", CompatUtils.getSecondaryAbi());
                  serializer.attribute("", "phone_device", Build.DEVICE);
                  serializer.attribute("", "phone_display", Build.DISPLAY);

                  int length = -1;
                  int width = -1;
                  int density = -1;
                  DisplayMetrics display = new DisplayMetrics();

                  if (display != null) {
                     ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(display);

                     length = display.heightPixels;
                     width = display.widthPixels;
                     density = display.densityDpi;
                  }

                  serializer.attribute("", "phone_display_width", "" + width);
                  serializer.attribute("", "phone_display_height", "" + length);
                  serializer.attribute("", "phone_display_density", "" + density);

                  serializer.attribute("", "phone_hardware", Build.HARDWARE);
                  serializer.attribute("", "phone_id", Build.ID);
                  serializer.attribute("", "phone_manufacturer", Build.MANUFACTURER);
                  serializer.attribute("", "phone_model", Build.MODEL);
                  serializer.attribute("", "phone_serial", Build.SERIAL);

                  TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                  if (manager != null) {
                     // An empty string is written when the device ID is empty; with no
                     // TelephonyManager the attribute is left out.
                     serializer.attribute("", "phone_imei", (!TextUtils.isEmpty(manager.getDeviceId()) ? manager.getDeviceId() : ""));
                  }

                  serializer.attribute("", "phone_os", "Android");

                  break;
               case MSISDN:
                  String value = ConfigurationCache.INSTANCE.getPublicUserIdentity();

                  // A missing identity is written as an empty attribute rather than left out.
                  if (TextUtils.isEmpty(value)) {
                     value = "";
                  }

                  serializer.attribute("", "app_configured_msisdn", value);

                  break;
               case FIRST_VALID_CONFIG:
                  // Formatted as year-month-day hours:minutes in the device's default locale and
                  // time zone.
                  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                  sdf.setTimeZone(TimeZone.getDefault());

                  serializer.attribute("", "app_first_configuration", sdf.format(new Date(AppPreferences.getFirstValidConfiguration())));
                  break;
               case COUNT_SMS:
                  // Each counting section only starts a history load here, with a callback holding
                  // this report, the serializer and the writer.
                  writeSmsCount(serializer, writer);
                  break;
               case COUNT_VOICE_CALLS:
                  writeVoiceCallCount(serializer, writer);
                  break;
               case COUNT_VIDEO_CALLS:
                  writeVideoCallCount(serializer, writer);
                  break;
            }
         } catch (IllegalArgumentException e) {
            // XmlSerializer throws IllegalArgumentException and IllegalStateException for bad
            // values or calls out of order, such as an attribute after a child tag.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Survey", "Creating survey report - add phone info: " + e.toString());
         } catch (IllegalStateException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Survey", "Creating survey report - add phone info: " + e.toString());
         } catch (IOException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Survey", "Creating survey report - add phone info: " + e.toString());
         }
      }

      // sections that load history are written from their callbacks
      if (pending == 0) {
         writeReport(serializer, writer);
      }
   }

   /**
    * Load the video call history to count total video calls
    *
    * @param serializer xml serializer
    * @param writer     string writer
    */
   private void writeVideoCallCount(XmlSerializer serializer, StringWriter writer) {
      HistoryFilter filter = new HistoryFilter();
      // The voice call count below uses the same types value; the two differ only in their
      // callback.
      filter.setTypes(4);
      HistoryAPI.loadHistoryCallsFiltered(new SurveyVideoCallsCallback(this, serializer, writer), HistoryDefinitions.CallsFilter.NONE, filter);
   }

   /**
    * Load the voice call history to count total voice calls
    *
    * @param serializer xml serializer
    * @param writer     string writer
    */
   private void writeVoiceCallCount(XmlSerializer serializer, StringWriter writer) {
      HistoryFilter filter = new HistoryFilter();
      filter.setTypes(4);
      HistoryAPI.loadHistoryCallsFiltered(new SurveyVoiceCallsCallback(this, serializer, writer), HistoryDefinitions.CallsFilter.NONE, filter);
   }

   /**
    * Load the sms history to count total sms
    *
    * @param serializer xml serializer
    * @param writer     string writer
    */
   private void writeSmsCount(XmlSerializer serializer, StringWriter writer) {
      HistoryFilter filter = new HistoryFilter();
      filter.setTypes(9);
      // SMS history is loaded through the technology filter with XMS instead of the call filter.
      HistoryAPI.loadHistoryTechFiltered(new SurveySmsCallback(this, serializer, writer), HistoryDefinitions.TechFilter.XMS, filter);
   }

   private int countExcludedSections(List<ReportSection> list) {
      int count = 0;
      for (ReportSection section : list) {
         // Only the three counting sections are not required, and loadSections adds each section
         // at most once, so the result ranges from 0 to 3.
         if (!section.isRequired()) {
            count++;
         }
      }
      return count;
   }

   /**
    * Post the report to the server
    *
    * @param xml of the report
    */
   private void postReport(String xml) {
      String serverUrl = AppModuleManager.getInstance().getArgument("Survey", "server_url");
      // Without a configured URL nothing is sent and nothing is logged.
      if (serverUrl != null && !serverUrl.isEmpty()) {
         ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "Survey", "Start connection with " + serverUrl + " to send survey report");

         HttpResponse response;

         DefaultHttpClient httpClient = null;
         try {
            httpClient = new ReportHttpClient();
            HttpParams httpParams = httpClient.getParams();
            // Both the connect and the read timeout are 30 seconds.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

            HttpPost httpPost = new HttpPost(serverUrl);
            // The body is the XML encoded as UTF-8 with content type application/xml.
            StringEntity stringEntity = new StringEntity(xml, "UTF-8");
            stringEntity.setContentType("application/xml");
            httpPost.setEntity(stringEntity);

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "Survey", "Sending report to " + serverUrl);
            response = httpClient.execute(httpPost);


            HttpEntity httpEntity = response.getEntity();

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "Survey", "response code from " + serverUrl + ": " + response.getStatusLine().getStatusCode());
            // Reading the body with EntityUtils consumes the response before the connection
            // manager is shut down.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "Survey", "response from " + serverUrl + ": " + EntityUtils.toString(httpEntity));
         } catch (ClientProtocolException e) {
            e.printStackTrace();
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Survey", "sending survey to " + serverUrl + ": ClientProtocolException " + e.toString());
         } catch (IOException e) {
            e.printStackTrace();
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Survey", "sending survey to " + serverUrl + ": IOException " + e.toString());
         } catch (IllegalArgumentException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Survey", "sending survey to " + serverUrl + ": IOException " + e.toString());
         } finally {
            if (httpClient != null) {
               // Runs whether the post succeeded or failed; a new client is built for each report.
               httpClient.getConnectionManager().shutdown();
            }
         }
      }
   }

   private List<ReportSection> loadSections() {
      List<ReportSection> list = new ArrayList<>();

      String items = AppModuleManager.getInstance().getArgument("Survey", "survey_info");
      if (!TextUtils.isEmpty(items)) {
         for (ReportSection section : ReportSection.values()) {
            // Matching is by substring on the enum name, so any separator works:
            // "MSISDN,COUNT_SMS" selects MSISDN and COUNT_SMS.
            if (items.contains(section.name())) {
               list.add(section);
            }
         }

         // The final order comes from SurveyQuestionComparator, not from the enum or the argument.
         Collections.sort(list, new SurveyQuestionComparator(this));
      }

      // An empty or missing argument gives an empty list, so the report holds only the id
      // attribute and the questions.
      return list;
   }

   enum ReportSection {
      GENERAL_DEVICE_INFO(true),
      MSISDN(true),
      FIRST_VALID_CONFIG(true),

      COUNT_VOICE_CALLS(false),
      COUNT_VIDEO_CALLS(false),
      COUNT_SMS(false),

      /**
       * INVALID has no case in writePhoneInfo, so selecting it writes nothing.
       */
      INVALID(true);

      /**
       * Required sections are written synchronously; the others are counted by
       * countExcludedSections.
       */
      private boolean required;

      private ReportSection(boolean required) {
         this.required = required;
      }

      public boolean isRequired() {
         return required;
      }
   }

   class ReportHttpClient extends DefaultHttpClient {

      private ReportHttpClient() {
      }

      @Override
      protected ClientConnectionManager createClientConnectionManager() {
         SchemeRegistry registry = new SchemeRegistry();
         // Plain HTTP uses port 80 and HTTPS uses port 443 through the factory built below;
         // SingleClientConnManager holds one connection at a time.
         registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
         registry.register(new Scheme("https", createSslSocketFactory(), 443));
         return new SingleClientConnManager(getParams(), registry);
      }

      private SSLSocketFactory createSslSocketFactory() {
         try {
            SSLContext ctx = SSLContext.getInstance("SSL");
            // Null key and trust managers make the context use the platform defaults.
            ctx.init(null, null, new SecureRandom());
            SSLSocketFactory ssf = new SslContextSocketFactory(ctx);
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            return ssf;
         } catch (Exception e) {
            // AssertionError is an Error, so neither postReport nor writeReport catches it.
            throw new AssertionError(e);
         }
      }
   }

   private class SslContextSocketFactory extends SSLSocketFactory {

      /**
       * Replaced in the constructor by the context passed in; both createSocket methods use that
       * context.
       */
      SSLContext sslContext = SSLContext.getInstance("TLS");

      public SslContextSocketFactory(SSLContext context) throws KeyManagementException,
              KeyStoreException, NoSuchAlgorithmException,
              UnrecoverableKeyException {
         // The base class is built with a null KeyStore; the actual sockets come from sslContext
         // in the overrides below.
         super((KeyStore) null);
         sslContext = context;
      }

      @Override
      public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
              throws IOException {
         // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
         // socket also closes the one underneath.
         return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
      }

      @Override
      public Socket createSocket() throws IOException {
         // Returns an unconnected socket from the same context, for the connection manager to
         // connect.
         return sslContext.getSocketFactory().createSocket();
      }
   }
}
