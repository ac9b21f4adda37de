/*
 * Drives the EcrObject card-terminal wrapper, EyePayWrapper and the mellaVio_2 frequent-shopper
 * calls with their native libraries loaded. Each API is called in the order it expects. The
 * terminal is initialised before request fields are set and the sale is authorised, voided and
 * settled. The shopper transaction runs initialize, startTransaction, item sales, customer,
 * promotion, reward and totals, tender, then endTransaction. Money values in the shopper data are
 * whole minor units.
 */
package com.norsarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import mellaVio.CONSTANT;
import mellaVio.clsFsCustomerData;
import mellaVio.clsFsItemData;
import mellaVio.clsFsRewardData;
import mellaVio.clsFsTenderData;
import mellaVio.clsFsTrace;
import mellaVio.clsFsTransactionData;
import mellaVio.clsFsVirtualPromotionData;
import mellaVio.mellaVio_2;

import org.junit.Test;

/** The payment and frequent-shopper wrappers with their native stand-ins loaded. */
public class PaymentWrappersTest {

	@Test
	public void ecrObjectSellsVoidsAndSettles() {
		EcrObject ecr = new EcrObject();
		assertTrue(ecr.getIsInitialized());
		assertTrue(ecr.initTransECR());
		ecr.setTransactionType("1");
		ecr.setEcrReceiptNumber("1234");
		ecr.setAmoutECR("50");
		// getAuthECR sends the sale built from type, receipt number and amount; checkResponse and
		// response code "00" mark it approved, and the amount reads back as 50.
		assertTrue(ecr.getAuthECR());
		assertTrue(ecr.checkResponse());
		assertEquals("00", ecr.getResponseCodeEcr());
		assertEquals(50, ecr.getLongAmountECR());
		assertEquals(EcrObject.CH_VERIFICATION_SIGNATURE, ecr.getCHVerificationECR());
		// The void names receipt number 1234, the one given to the sale.
		ecr.setVoidTransactionNumber("1234");
		assertTrue(ecr.voidTransECR());
		assertTrue(ecr.settleECR());
	}

	@Test
	public void eyePayAnswersAPayment() {
		// The reply buffer starts as zero bytes; String.trim strips the trailing zero chars
		// because it removes every char up to space.
		byte[] reply = new byte[100];
		// A zero return means the call succeeded; the reply echoes the amount and port after the
		// code and text.
		assertEquals(0, new EyePayWrapper().EyePay("COM1", "1.00", 4, reply));
		assertEquals("00;APPROVED;1.00;COM1", new String(reply).trim());
	}

	@Test
	public void aFrequentShopperTransactionCarriesItsRecordsBothWays() throws Exception {
		assertTrue(mellaVio_2.initialize(0, 0));
		assertTrue(mellaVio_2.startTransaction(0, "TXN1", 0));
		clsFsItemData milk = new clsFsItemData();
		milk.setItemCode("MILK");
		milk.setQuantitySold(1);
		// Extended price is the line total, so bread at quantity 2 contributes 398, not 2 * 398.
		milk.setExtendedPrice(125);
		clsFsItemData bread = new clsFsItemData();
		bread.setItemCode("BREAD");
		bread.setQuantitySold(2);
		bread.setExtendedPrice(398);
		assertTrue(mellaVio_2.sellItem(milk));
		assertTrue(mellaVio_2.sellItem(bread));

		clsFsCustomerData customer = new clsFsCustomerData();
		customer.setCustomerId("CARD-0042");
		assertTrue(mellaVio_2.identifyCustomer(customer));

		clsFsVirtualPromotionData promotion = new clsFsVirtualPromotionData();
		promotion.SetPromotionCode(77);
		promotion.SetDescription("Bread 10% off");
		promotion.SetRewardType(CONSTANT.FS_REWARDTYPE_AMOUNT_OFF);
		// An amount-off reward of 40, which getReward reports back with the same code and
		// description.
		promotion.SetRewardExtendedValue(40);
		assertTrue(mellaVio_2.SetVirtualPromotion(promotion));
		clsFsRewardData reward = new clsFsRewardData();
		assertTrue(mellaVio_2.getReward(reward));
		assertEquals(77, reward.getPromotionCode());
		assertEquals(40, reward.GetRewardedAmount());
		assertEquals("Bread 10% off", reward.getDescription());

		clsFsTransactionData transaction = new clsFsTransactionData();
		assertTrue(mellaVio_2.getTransactionData(transaction));
		// Sales amount 125 + 398 = 523, with the one promotion counted as a reward.
		assertEquals(523, transaction.getSalesAmount());
		assertEquals(1, transaction.getRewardCount());

		clsFsTenderData tender = new clsFsTenderData();
		// The tender 483 is 523 minus the reward of 40.
		tender.setTenderAmount(483);
		assertTrue(mellaVio_2.payTender(tender));
		File traceFile = File.createTempFile("shopper", ".trace");
		clsFsTrace trace = new clsFsTrace();
		trace.initialize(traceFile.getPath(), true, true);
		assertTrue(tender.dumpToTrace(trace));
		// dumpToTrace writes fields as Name=value text into the trace file, which is read back to
		// find the tender amount.
		assertTrue(new String(Files.readAllBytes(traceFile.toPath())).contains("TenderAmount=483"));
		assertTrue(mellaVio_2.endTransaction());
	}
}
