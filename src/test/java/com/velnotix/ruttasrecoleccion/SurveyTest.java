/*
 * Exercises the survey list reached from a producer and the survey form it opens, using the
 * surveys present after first use. surveyList sets the operation mode and the
 * isEncuestaObligatoria flag before opening Productores, so each test chooses how the list
 * behaves. The form tests check the controls built for each question, the required-field messages,
 * the stored answer and the ConnectionService start. The last two tests show that a mandatory
 * survey lets the collection go ahead when no survey can be read, and otherwise blocks it until an
 * answer dated today exists.
 */
package com.velnotix.ruttasrecoleccion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Surveys (SurveyList, Survey): the forms, their required fields, and the mandatory survey. */
public class SurveyTest extends AppHarness {

    /** From the menu, taps producer 1001 in Productores, which opens the survey list. */
    private SurveyList surveyList(String flag, String mode) throws Exception {
        MenuPrincipal menu = firstUse();
        DbAdapter db = db();
        // Waits until the Encuestas setting is no longer the string "null", so the settings below
        // are written after the surveys have arrived.
        waitFor(() -> !db.tbl_config_get("Encuestas").equals("null"));
        db.tbl_config_set("ModoOperacion", mode);
        db.tbl_config_set("Activaciones",
                new JSONObject(db.tbl_config_get("Activaciones")).put("isEncuestaObligatoria", flag).toString());
        db.close();
        menu.findViewById(R.id.btn_productores).performClick();
        Productores productores = next(menu, Productores.class);
        // Index 0 is producer 1001, as the stored answer's RespuestaModuloPK confirms.
        tapProducer(productores, 0);
        return next(productores, SurveyList.class);
    }

    /**
     * Buttons are the direct children of the surveyList layout, in list order.
     */
    private static Button button(SurveyList list, int i) {
        return (Button) ((LinearLayout) list.findViewById(R.id.surveyList)).getChildAt(i);
    }

    @Test
    public void aCompleteFormStoresOneAnswerForTheProducerAndDriver() throws Exception {
        SurveyList list = surveyList("false", "Encuesta");
        // Three buttons: index 0 opens a form, and 1 and 2 carry the titles checked below.
        assertEquals(3, ((LinearLayout) list.findViewById(R.id.surveyList)).getChildCount());
        assertEquals("Satisfacción con el servicio", button(list, 1).getText().toString());
        assertEquals("Recoleccion de leche", button(list, 2).getText().toString());
        button(list, 0).performClick();
        Survey survey = next(list, Survey.class);
        // Each control uses its question Id as view id, so ids 1 to 4 are also the Ids written to
        // RespuestaData.
        EditText number = survey.findViewById(2);
        assertTrue(survey.findViewById(1) instanceof EditText);
        // Question 2 accepts numbers; the mask keeps only the input-class bits. Before saving,
        // checkbox 3 is ticked and spinner 4 is moved to position 1.
        assertEquals(InputType.TYPE_CLASS_NUMBER, number.getInputType() & InputType.TYPE_MASK_CLASS);
        ((CheckBox) survey.findViewById(3)).setChecked(true);
        ((Spinner) survey.findViewById(4)).setSelection(1);
        LinearLayout form = survey.findViewById(R.id.surveyLayout);
        // The save button is the last child of the form layout.
        Button guardar = (Button) form.getChildAt(form.getChildCount() - 1);

        // A value of only spaces still counts as empty.
        type(survey, 1, "   ");
        guardar.performClick();
        // Each empty required field gets its own toast in question order: question 1's message was
        // shown, and question 2's is the last one.
        assertTrue(ShadowToast.showedToast("Nombre de quien entrega es requerido."));
        assertEquals("Vacas en ordeño es requerido.", lastToast());
        DbAdapter db = db();
        // Nothing is stored and the form stays open.
        assertEquals(0, db.countRespuestasSinSincronizar());
        assertFalse(survey.isFinishing());

        // Clears earlier service starts, so the next started service is the one this save
        // triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        type(survey, 1, "Ana Ruiz");
        type(survey, 2, "12");
        guardar.performClick();
        // A complete form closes the screen and stores one answer tied to producer 1001 and driver
        // 101.
        assertTrue(survey.isFinishing());
        JSONArray answers = db.allRespuestasToJson();
        db.close();
        assertEquals(1, answers.length());
        JSONObject answer = answers.getJSONObject(0);
        assertEquals("1001", answer.getString("RespuestaModuloPK"));
        assertEquals("101", answer.getString("RespuestaUser"));
        assertEquals("1", answer.getString("EncuestaId"));
        // Values are kept in question order as strings: the text, the number, "1" for the ticked
        // box and the spinner's chosen text.
        assertEquals("[{\"Id\":\"1\",\"Value\":\"Ana Ruiz\"},{\"Id\":\"2\",\"Value\":\"12\"},"
                + "{\"Id\":\"3\",\"Value\":\"1\"},{\"Id\":\"4\",\"Value\":\"Mecánico\"}]", answer.getString("RespuestaData"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ConnectionService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void aSurveyKeepsItsFormWhenTheScreenIsRecreated() throws Exception {
        SurveyList list = surveyList("false", "Encuesta");
        button(list, 0).performClick();
        // Survey is built from the intent the list started, so it gets the list's real extras,
        // then recreated to check that the form is rebuilt.
        ActivityController<Survey> survey = Robolectric.buildActivity(Survey.class,
                shadowOf(list).getNextStartedActivity()).setup();
        survey.recreate();
        assertTrue(survey.get().findViewById(1) instanceof EditText);
    }

    @Test
    public void withNoReadableSurveysAMandatorySurveyLetsTheCollectionGoAhead() throws Exception {
        firstUse();
        DbAdapter db = db();
        // Waiting first means the empty value below is written after the surveys have arrived.
        waitFor(() -> !db.tbl_config_get("Encuestas").equals("null"));
        db.tbl_config_set("Encuestas", "");
        db.tbl_config_set("Activaciones",
                new JSONObject(db.tbl_config_get("Activaciones")).put("isEncuestaObligatoria", "true").toString());
        // The producer is set directly, and SurveyList is built without going through Productores.
        db.tmp_productor_set("1001");
        db.close();
        SurveyList list = Robolectric.buildActivity(SurveyList.class).setup().get();
        // With no readable surveys, the first button leads straight to ALKardex even though a
        // survey is mandatory.
        button(list, 0).performClick();
        assertEquals(ALKardex.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMandatorySurveyGatesTheCollectionUntilAnAnswerOfToday() throws Exception {
        SurveyList list = surveyList("true", "Recoleccion");
        DbAdapter db = db();
        // An answer dated yesterday does not count toward today's mandatory survey.
        db.respuesta_add(new JSONObject().put("RespuestaUUID", "old").put("EncuestaId", 2).put("RespuestaGPS", "")
                .put("RespuestaDatetime", LocalDate.now().minusDays(1) + "T09:00:00").put("RespuestaData", "[]"));
        db.close();
        // In Recoleccion mode button 2 leads to the collection; without an answer from today it
        // only shows a toast and starts nothing.
        button(list, 2).performClick();
        assertEquals("Debe diligenciar una encuesta antes de la recoleccion", lastToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        button(list, 1).performClick();
        Survey survey = next(list, Survey.class);
        LinearLayout form = survey.findViewById(R.id.surveyLayout);
        // Saving survey 1 untouched closes it, after which button 2 opens ALKardex and the list
        // finishes.
        form.getChildAt(form.getChildCount() - 1).performClick();
        assertTrue(survey.isFinishing());
        button(list, 2).performClick();
        next(list, ALKardex.class);
        assertTrue(list.isFinishing());
    }
}
