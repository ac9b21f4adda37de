package com.norsarel.ssco.communication.entities;

/**
 * The kinds of tender a TenderType is kept under.
 */
public enum TenderTypeEnum {
  /**
   * The order fixes each constant's ordinal(), so reordering changes it.
   */
  CASH,
  CREDIT,
  DEBIT,
  VOUCHER
}
