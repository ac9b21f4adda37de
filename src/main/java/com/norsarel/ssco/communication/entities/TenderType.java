package com.norsarel.ssco.communication.entities;

/**
 * A tender accepted by the point-of-sale, kept in a JSON file under its TenderTypeEnum.
 */
public class TenderType {
  /**
   * This is null until set; nothing here ties the name to the enum value.
   */
  private TenderTypeEnum tenderType;
  private String name;

  public TenderTypeEnum getTenderType() {
    return tenderType;
  }

  public void setTenderType(TenderTypeEnum tenderType) {
    this.tenderType = tenderType;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
