/*
 * Connects a Flutter MethodChannel named "belnovex_plugin" to the BelnoVexManager SDK. Each
 * incoming call name selects one branch in onMethodCall, which reads the Dart arguments and
 * forwards them to a static BelnoVexManager helper or to the instance from getInstance. Most
 * branches pass an ObjectListener whose callbacks answer the pending Result later, so the reply is
 * asynchronous. onAttachedToEngine must run before any call, because it sets channel and context.
 * showInAppPush also needs onAttachedToActivity to have set activity, and it pushes campaign
 * events back to Dart over the same channel.
 */
package com.belnovex.belnovex_plugin

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.belnovex.android.BelnoVexManager
import com.belnovex.android.NetworkUtility
import com.belnovex.android.interfaces.OnCampaignClickListener
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import org.json.JSONObject

/** BelnovexPlugin */
class BelnovexPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  lateinit var channel : MethodChannel
  /**
   * Application context from the engine binding. It is passed to getInstance in every branch
   * except showInAppPush, and to getToken. As a lateinit, reading it before onAttachedToEngine
   * throws UninitializedPropertyAccessException.
   */
  lateinit var context: Context
  /**
   * Assigned only in onAttachedToActivity. showInAppPush is the only branch that reads it, so that
   * call needs an attached activity.
   */
  lateinit var activity: Activity

  /**
   * The channel name must match the one the Dart side uses. Otherwise calls never reach
   * onMethodCall.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "belnovex_plugin")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  /**
   * Each recognised name ends in its own return. The Result is answered either at once (setAppKey,
   * setAppSecret, showInAppPush, getToken, missing arguments) or later from a listener callback.
   * Any name not matched falls through to notImplemented.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {


    // setAppKey and setAppSecret are static calls that need no instance. A missing argument is
    // passed on as null, and Dart gets null straight away without waiting for the SDK.
    if (call.method == "setAppKey") {
      val appKey = call.argument<String>("appKey")
      BelnoVexManager.setAppKey(appKey)
      result.success(null)

      return
    }
    else if (call.method == "setAppSecret") {
      val appSecret = call.argument<String>("appSecret")
      BelnoVexManager.setAppSecret(appSecret)
      result.success(null)
      return
    }
    else if (call.method == "setDevice") {
      // The listener's onComplete ignores obj and returns only code and message. onError maps the
      // SDK failure to a Dart PlatformException with the same code and message.
      BelnoVexManager.getInstance(context).setDevice(object : NetworkUtility.ObjectListener { override fun onError(code: String?, message: String?) {
        result.error(code!!,message,null)
      }
        override fun onComplete(code: String?, message: String?,obj: JSONObject?) {
          // With code "0000" and message "OK", this builds {"code":"0000", "message":"OK"}, which
          // Dart receives as a plain string and must decode itself. Every branch that builds
          // jsonString this way returns the same shape.
          var jsonString = "{\"code\":\"" + code + "\", \"message\":\"" + message + "\"}"
          result.success(jsonString)
        }
      })

      return
    }
    else if (call.method == "checkPush") {

      // The whole argument object is treated as a map rather than read by key. Flutter's standard
      // codec decodes a Dart Map as a HashMap, so Dart must pass a string-to-string map.
      val pendingPush = call.arguments as HashMap<String, String>

      // Each entry is copied into a Bundle as a string, because checkPush takes a Bundle.
      val payload = Bundle()
      for (key in pendingPush.keys) {
        payload.putString(key, pendingPush[key])
      }

      BelnoVexManager.getInstance(context).checkPush(payload,object : NetworkUtility.ObjectListener { override fun onError(code: String?, message: String?) {
        result.error(code!!, message, null)
      }

        override fun onComplete(code: String?, message: String?,obj: JSONObject?) {

            var jsonString = "{\"code\":\"" + code + "\", \"message\":\"" + message + "\"}"
            result.success(jsonString)

        }
      })

      return
    }
    else if (call.method == "getAllTag") {
      // This branch and the other get* branches reply with the SDK's own JSON result rather than a
      // fixed two-field string.
      BelnoVexManager.getInstance(context).getAllTag(object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }

        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          // code and message are added into the SDK's result object. This overwrites any keys of
          // the same name, so Dart reads status and data from one JSON object.
          obj?.put("code", code)
          obj?.put("message", message)
         
         
          // Kotlin's toString on a null receiver yields "null". When obj is null, Dart receives
          // the string "null" instead of a JSON object.
          val jsonString = obj.toString();

          result.success(jsonString)
        }
      })

      return
    }
    else if (call.method == "getAppReport") {
      // This follows the same pattern as getAllTag: the SDK object is merged with code and
      // message, then returned as a string.
      BelnoVexManager.getInstance(context).getAppReport(object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }

        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          obj?.put("code", code)
          obj?.put("message", message)
          val jsonString = obj.toString();


          result.success(jsonString)
        }
      })
      return
    }


    else if (call.method == "getDeviceInfo") {
      // This uses the same merge-and-stringify reply as getAllTag.
      BelnoVexManager.getInstance(context).getDeviceInfo(object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }
        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          obj?.put("code", code)
          obj?.put("message", message)
          val jsonString = obj.toString();


          result.success(jsonString)
        }
      })
      return
    }

    else if (call.method == "getDeviceTag") {
      // This uses the same merge-and-stringify reply as getAllTag.
      BelnoVexManager.getInstance(context).getDeviceTag(object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }
        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          obj?.put("code", code)
          obj?.put("message", message)
          val jsonString = obj.toString();


          result.success(jsonString)
        }
      })
      return
    }

    else if (call.method == "getPushContent") {
      // Keys and values are cast to String, so a non-string entry throws ClassCastException. When
      // payload is null no request is made and Dart gets an error.
      var payload: Map<*, *>? = call.argument<Map<*, *>>("payload")

      if (payload != null) {
        val payloadBundle = Bundle()
        payload.forEach { (key, value) ->
          payloadBundle.putString(key as String, value as String)

        }
        // messageId and mode are both read from the same bundle by static helpers before any
        // request. Only these two values, not the full payload, reach getPushContent.
        val messageId = BelnoVexManager.getMessageId(payloadBundle)
        val mode = BelnoVexManager.getPushMode(payloadBundle)

        BelnoVexManager.getInstance(context).getPushContent(messageId, mode, object : NetworkUtility.ObjectListener {
          override fun onError(code: String?, message: String?) {
            result.error(code!!, message, null)
          }

          override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
            obj?.put("code", code)
            obj?.put("message", message)
            val jsonString = obj.toString();


            result.success(jsonString)
          }
        })

      } else {
        result.error("error", "payload is missing", null)
      }
      return
    }
    else if(call.method == "getPushList")
    {
      // This takes no arguments and replies with the merged SDK object, as getAllTag does.
      BelnoVexManager.getInstance(context).getPushList(object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }

        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          obj?.put("code", code)
          obj?.put("message", message)
          val jsonString = obj.toString();

          result.success(jsonString)
        }
      })
      return
    }
    else if(call.method == "getPushListPage")
    {


      // page and listcnt are read as Number so that either an Integer or a Long from the codec
      // works. For example, page 2 and listcnt 20 are passed as ints 2 and 20. A missing argument
      // throws at the !! before any request.
      BelnoVexManager.getInstance(context).getPushListPage(call.argument<Number>("page")!!.toInt(),call.argument<Number>("listcnt")!!.toInt(),object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }

        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          obj?.put("code", code)
          obj?.put("message", message)
          val jsonString = obj.toString();


          result.success(jsonString)
        }
      })
      return
    }

    else if(call.method == "removeIdentity")
    {
      // This takes no arguments and replies with the fixed code/message string.
      BelnoVexManager.getInstance(context).removeIdentity(object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }

        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          var jsonString = "{\"code\":\"" + code + "\", \"message\":\"" + message + "\"}"
          result.success(jsonString)
        }
      })
      return
    }
    else if(call.method == "removeTag")
    {
      // tag is required because of the !!. A missing tag throws before the SDK is called.
      BelnoVexManager.getInstance(context).removeTag(call.argument<String>("tag")!!,object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }

        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          var jsonString = "{\"code\":\"" + code + "\", \"message\":\"" + message + "\"}"
          result.success(jsonString)
        }
      })
      return
    }

    else if(call.method == "setIdentity")
    {
      // identity is passed through unchecked, so a missing argument reaches the SDK as null.
      BelnoVexManager.getInstance(context).setIdentity(call.argument<String>("identity"),object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }

        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          var jsonString = "{\"code\":\"" + code + "\", \"message\":\"" + message + "\"}"
          result.success(jsonString)
        }
      })
      return
    }

    else if(call.method == "setUniqueIdentity")
    {
      // identity and message are nullable and passed as is. isReceiveMessage is required by the
      // !!.
      BelnoVexManager.getInstance(context).setUniqueIdentity(call.argument<String>("identity") , call.argument<Boolean>("isReceiveMessage")!!,call.argument<String>("message") , object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }

        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          var jsonString = "{\"code\":\"" + code + "\", \"message\":\"" + message + "\"}"
          result.success(jsonString)
        }
      })
      return
    }
    else if(call.method == "setPushAlive")
    {
      // isAlive is required. The reply is the fixed code/message string.
      BelnoVexManager.getInstance(context).setPushAlive(call.argument<Boolean>("isAlive")!!,object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }

        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          var jsonString = "{\"code\":\"" + code + "\", \"message\":\"" + message + "\"}"
          result.success(jsonString)
        }
      })
      return
    }
    else if(call.method == "setPushEnable")
    {
      // This reads the argument key "isAlive" as well, so Dart must send the flag under that name.
      BelnoVexManager.getInstance(context).setPushEnable(call.argument<Boolean>("isAlive")!!,object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }

        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          var jsonString = "{\"code\":\"" + code + "\", \"message\":\"" + message + "\"}"
          result.success(jsonString)
        }
      })
      return
    }
    else if(call.method == "setAdvertisePushEnable")
    {
      // This also takes its flag from the "isAlive" argument key.
      BelnoVexManager.getInstance(context).setAdvertisePushEnable(call.argument<Boolean>("isAlive")!!,object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }

        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          var jsonString = "{\"code\":\"" + code + "\", \"message\":\"" + message + "\"}"
          result.success(jsonString)
        }
      })
      return
    }
    else if(call.method == "addTag")
    {
      // tag is required. The SDK answers through the listener with the fixed code/message string.
      BelnoVexManager.getInstance(context).addTag(call.argument<String>("tag")!!,object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }

        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          var jsonString = "{\"code\":\"" + code + "\", \"message\":\"" + message + "\"}"
          result.success(jsonString)
        }
      })
      return
    }
    else if(call.method == "initTag")
    {
      // This has the same argument rule and reply shape as addTag, but calls initTag.
      BelnoVexManager.getInstance(context).initTag(call.argument<String>("tag")!!,object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }

        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          var jsonString = "{\"code\":\"" + code + "\", \"message\":\"" + message + "\"}"
          result.success(jsonString)
        }
      })
      return
    }

    else if(call.method == "showInAppPush")
    {
      // This is the only branch that passes activity rather than context to getInstance.
      BelnoVexManager.getInstance(activity).showInAppPush(object  : OnCampaignClickListener {
        // Campaign events are pushed back to Dart by calling "showInAppPush" on the same channel;
        // result only answers the call, with null. Each call sends a JSON string
        // {"event": ..., "data": ...}, and the event is one of Click, Close, Failed or NotToday.
        override fun onClick(data: JSONObject?) {
          val json = JSONObject()
            .put("event", "Click")
            .put("data", data)
          channel.invokeMethod("showInAppPush", json.toString(), null)
        }

        override fun onClose(data: JSONObject?) {
          val json = JSONObject()
            .put("event", "Close")
            .put("data", data)
          channel.invokeMethod("showInAppPush", json.toString(), null)

        }

        override fun onFailed(code: String?, message: String?) {
          // A failure carries no data object, so code and message are wrapped into one. Dart then
          // sees {"event":"Failed","data":{"code":...,"message":...}}.
          val error = JSONObject()
            .put("code",code)
            .put("message",message)

          val json = JSONObject()
            .put("event", "Failed")
            .put("data", error)
          channel.invokeMethod("showInAppPush", json.toString(), null)

        }

        override fun onNotToday(data: JSONObject?) {
          val json = JSONObject()
            .put("event", "NotToday")
            .put("data", data)
          channel.invokeMethod("showInAppPush", json.toString(), null)
        }
      })
      // The call is answered as soon as the listener is registered. Campaign events arrive
      // afterwards and separately, so Dart must handle incoming "showInAppPush" calls rather than
      // wait on this result.
      result.success(null)
      return
    }
    else if(call.method == "sendSegmentData")
    {
      // userInfo must be a JSON object string, because JSONObject throws JSONException on text
      // that does not parse. A null userInfo gets an error before any request is made.
      var userInfo = call.argument<String>("userInfo")
      if(userInfo == null)
      {
        result.error("error", "userInfo is missing", null)
        return;
      }
      // The parsed object is passed to requestSendSegment.
      val jsonObject = JSONObject(userInfo)
      BelnoVexManager.getInstance(context).requestSendSegment(jsonObject,object : NetworkUtility.ObjectListener {
        override fun onError(code: String?, message: String?) {
          result.error(code!!, message, null)
        }

        override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
          var jsonString = "{\"code\":\"" + code + "\", \"message\":\"" + message + "\"}"
          result.success(jsonString)
        }
      })
      return
    }

    else if(call.method == "getToken")
    {
      // getToken is synchronous and needs no listener. Dart receives whatever the SDK returns.
      val token = BelnoVexManager.getToken(context)
      result.success(token)
      return;
    }

    else
    {

      // This tells Dart the method name is unknown, which raises MissingPluginException on the
      // Dart side.
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Removing the handler stops further Dart calls from reaching this instance once the engine
    // detaches.
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    // This keeps the current activity so that a later showInAppPush can show UI in it.
    activity = binding.activity
  }

  /**
   * This does nothing, so activity keeps its previous value across configuration changes.
   */
  override fun onDetachedFromActivityForConfigChanges() {

  }

  /**
   * The new binding's activity is not stored here. activity stays as set in onAttachedToActivity.
   */
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

  }

  /**
   * This does nothing, and activity is not cleared when the plugin detaches from the activity.
   */
  override fun onDetachedFromActivity() {

  }
}
