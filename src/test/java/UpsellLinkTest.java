import org.junit.Test;

/** The upsell row of the main menu (entry 8, to 25): see LinkTest. */
public class UpsellLinkTest {
    @Test
    public void upsellRowRequestsTheUpsellUrlAndEndsTheMidlet() throws Exception {
        LinkTest.startWithLinks();
        LinkTest.answerStartUp();
        // Row 8 must request the upsell URL.
        LinkTest.selectLinkRow(8, LinkTest.UPSELL_URL);
    }
}
