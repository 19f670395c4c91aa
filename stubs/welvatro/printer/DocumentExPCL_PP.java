package welvatro.printer;

/**
 * Stand-in for the printer SDK's page-printer document, written from this app's calls
 * (ApexConfigurations), not the real library: only its paper width enum.
 */
public class DocumentExPCL_PP
{
	public enum PaperWidth
	{
		PaperWidth_576,
		PaperWidth_834
	}
}
