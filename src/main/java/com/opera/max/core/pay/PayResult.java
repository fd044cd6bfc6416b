/*
 * Parses a semicolon-separated reply such as resultStatus={9000};result={...};memo={...} into
 * three fields. Its helpers read or strip the &-separated key="value" params inside result.
 */
package com.opera.max.core.pay;

final class PayResult {
    final PayRequest request;
    String result;
    String resultStatus;
    String resultString;
    String memo;

    public PayResult(PayRequest request, String res) {
        this.request = request;
        this.resultString = res;
        String[] split = res.split(";");
        int length = split.length;
        int i = 0;
        while (i < length) {
            String keyValue = split[i];
            // resultStatus has to be tested before result, because "resultStatus" also starts with
            // "result".
            if (keyValue.startsWith("resultStatus")) {
                this.resultStatus = extractField(keyValue, "resultStatus");
            } else if (keyValue.startsWith("result")) {
                this.result = extractField(keyValue, "result");
            } else if (keyValue.startsWith("memo")) {
                this.memo = extractField(keyValue, "memo");
            }
            i++;
        }
    }

    /**
     * Takes the text between "name={" and the last "}", so resultStatus={9000} gives 9000.
     */
    private static String extractField(String text, String fieldName) {
        String fieldStart = String.format("%s={", new Object[]{fieldName});
        return text.substring(text.indexOf(fieldStart) + fieldStart.length(), text.lastIndexOf("}"));
    }

    /**
     * Returns "" when the param is absent; otherwise the value runs up to the last quote of its
     * segment.
     */
    static String getParamValue(String result, String paramName) {
        String prefix = paramName + "=\"";
        for (String s : result.split("&")) {
            if (s.startsWith(prefix)) {
                return s.substring(s.indexOf(prefix) + prefix.length(), s.lastIndexOf("\""));
            }
        }
        return "";
    }

    /**
     * Also drops one adjoining &, the one before when present and otherwise the one after. For
     * example, removing sign from a="1"&sign="x"&b="2" gives a="1"&b="2". Without the param or a
     * closing quote, the input is returned unchanged.
     */
    static String removeParam(String result, String paramName) {
        String prefix = paramName + "=\"";
        int nameIndex = result.indexOf(prefix);
        if (nameIndex != -1) {
            int endQuoteIndex = result.indexOf("\"", prefix.length() + nameIndex);
            if (endQuoteIndex != -1) {
                if (nameIndex > 0 && result.charAt(nameIndex - 1) == '&') {
                    nameIndex--;
                } else if (endQuoteIndex > 0 && endQuoteIndex + 1 < result.length() && result.charAt(endQuoteIndex + 1) == '&') {
                    endQuoteIndex++;
                }
                result = result.substring(0, nameIndex) + result.substring(endQuoteIndex + 1);
            }
        }
        return result;
    }
}
