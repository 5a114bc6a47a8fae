/*
 * Supplies a WheelData made of twenty-five fixed disk alphabets over the full A to Z alphabet,
 * together with a device title and a visible-letter count of 13.
 */
package VelriVel;

// The list of disks for the US Army cipher device M-94

public class M94Disks implements WheelData
{


  /**
   * One row per disk, twenty-five in all; getDiskSet returns this static array itself, not a copy,
   * so a caller that writes into a row changes it for everyone.
   */
  private static final char M94_CIPHER_DISKS[][] = {
    "TQKZOLRXSPWNABCEIGDJFVUYMH".toCharArray(),
    "SBACDEHFIJKTLMOUVYGZNPQXRW".toCharArray(),
    "YQRTVWLADKOMJUBGEPHSCZINXF".toCharArray(),
    "ZSAEDCBIFGJHLKMRUOQVPTNWYX".toCharArray(),
    "SLWEMZVXGAFNQUKDOPITJBRHCY".toCharArray(),
    "GPOCIXLURNDYZHWBJSQFKVMETA".toCharArray(),
    "WAHXJEZBNIKPVROGSYDULCFMQT".toCharArray(),
    "GTDXAIHPJOBWKCVFZLQERYNSUM".toCharArray(),
    "AJDSKQOIVTZEFHGYUNLPMBXWCR".toCharArray(),
    "JGHONMTPRQSVZUXYWICAKELBDF".toCharArray(),
    "VQPNOHUWDIZYCGKRFBEJALTMSX".toCharArray(),
    "EWOAMNFLHQGCUJTBYPZKXISRDV".toCharArray(),
    "DHBMKGXUZTSWQYVORPFEANCJIL".toCharArray(),
    "DWPKJVIUQHZCTXBLEGNYRSMFAO".toCharArray(),
    "SGUENTCXOWFQDRLJZMAPBVHIYK".toCharArray(),
    "XCSHDEOKFPYAQJNUBTGIMWZRVL".toCharArray(),
    "NVARMYOFTHEUSZJXDPCWGQIBKL".toCharArray(),
    "OZPLGVJRKYTFUIWXHASDMCNEQB".toCharArray(),
    "TOJYLFXNGWHVCMIRBSEKUPDZQA".toCharArray(),
    "ZXQLYIOVBPESNHJWMDGFCKAUTR".toCharArray(),
    "EYBFSJMUDQCLZWTIPAVNKHRGOX".toCharArray(),
    "XPUCOTYAWVSFDLIEBHKNRJQZGM".toCharArray(),
    "EVDTUFOYHMLSIQNJCPGBZAXKWR".toCharArray(),
    "MVKBQWUGLOSTECHNZFRIDAYJPX".toCharArray(),
    "WJLVGRCQMPSOEXTKIAZDNBUHYF".toCharArray()
  };

  public char[] getCharSet()
  {
    // A new array is built on each call; unlike the Bazeries set it keeps W, giving all 26
    // letters.
    return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
  }

  public char[][] getDiskSet()
  {
    return M94_CIPHER_DISKS;
  }

  public String getTitle()
  {
      return "Virtual US Army Cipher Device M-94";
  }

  public int getNumVisibleLetters()
  {
      // Two more than the 11 returned by the Bazeries disk set.
      return 13;
  }


}
