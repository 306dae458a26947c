package com.tormeno.miuristruzione.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ServiceStringUtilsTest {

    @Test
    public void encodeHtmlKeepsTheMarkupAndWritesNonAsciiAsReferences() {
        assertEquals("<p class=\"x\">Perch&#233; &#232; cos&#236;? <a href='y'>&#128512;</a> &amp;</p>",
                serviceStringUtils.encodeHtml("<p class=\"x\">Perché è così? <a href='y'>😀</a> &amp;</p>"));
    }
}
