/*
 * Runs the static calls of mellaVio_2 in the order one sale needs. The steps are initialize,
 * start, two sell calls, identify the customer, fill a clsFsTransactionData, tender and end. Each
 * call's answer is printed as it returns. The tender amount is read from getTransactionTotal after
 * the customer is identified, so the payment equals whatever total the engine holds at that point.
 */
import mellaVio.clsFsCustomerData;
import mellaVio.clsFsItemData;
import mellaVio.clsFsTenderData;
import mellaVio.clsFsTransactionData;
import mellaVio.mellaVio_2;

/**
 * Runs one frequent-shopper transaction through mellaVio_2: initialize, start, sell two items,
 * identify a customer, total, pay and end, printing what the engine answers.
 */
public class FrequentShopperExample
{
	public static void main(String[] args)
	{
		// The new instance is thrown away; every later call goes through the class's static
		// methods.
		new mellaVio_2();
		System.out.println("initialize:        " + mellaVio_2.initialize(0, 0));
		System.out.println("start transaction: " + mellaVio_2.startTransaction(System.currentTimeMillis(), "TXN1", 0));
		System.out.println("sell MILK:         " + sell("MILK", 1, 125));
		System.out.println("sell BREAD:        " + sell("BREAD", 2, 398));

		clsFsCustomerData customer = new clsFsCustomerData();
		customer.setCustomerId("CARD-0042");
		System.out.println("identify customer: " + mellaVio_2.identifyCustomer(customer));

		clsFsTransactionData transaction = new clsFsTransactionData();
		mellaVio_2.getTransactionData(transaction);
		System.out.println("total:             " + mellaVio_2.getTransactionTotal() + " (sales " + transaction.getSalesAmount()
				+ ", rewards " + transaction.getRewardCount() + ")");

		clsFsTenderData tender = new clsFsTenderData();
		tender.setTenderID('C');
		// The amount comes from the engine rather than from the prices sold, so it covers any
		// change made after identification.
		tender.setTenderAmount(mellaVio_2.getTransactionTotal());
		System.out.println("pay:               " + mellaVio_2.payTender(tender));
		System.out.println("end transaction:   " + mellaVio_2.endTransaction());
	}

	/**
	 * Builds an item from the arguments and hands it to sellItem; extendedPrice is passed as given
	 * and is not multiplied by quantity here.
	 */
	private static boolean sell(String code, long quantity, long extendedPrice)
	{
		clsFsItemData item = new clsFsItemData();
		item.setItemCode(code);
		item.setQuantitySold(quantity);
		item.setExtendedPrice(extendedPrice);
		boolean sold = mellaVio_2.sellItem(item);
		// The result is captured first, and the item is deleted once sellItem has returned, so it
		// is not reused.
		item.delete();
		return sold;
	}
}
