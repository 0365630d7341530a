// Page-side helper: FingerWebInterface.send(event, param) hands {FingerHandlerEventKey,
// FingerHandlerParamKey} to the app's FingerHandler bridge as JSON text.
window.FingerWebInterface = {
    send: function (event, param) {
        window.FingerHandler.postMessage(JSON.stringify({
            FingerHandlerEventKey: event,
            FingerHandlerParamKey: param
        }));
    }
};
