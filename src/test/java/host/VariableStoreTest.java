package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.InstallerProxy;

/** The variable store rules the custom code relies on. */
class VariableStoreTest
{
	@Test
	void bareAndWrappedNamesAreOneVariableAndUnsetOnesSubstituteToEmpty() throws Exception
	{
		RunCustomCode.run(new HashMap<String, Object>());
		InstallerProxy ip = CustomCodeAction.installerProxy;
		ArrayList<String> list = new ArrayList<String>();
		ip.setVariable("$LIST$", list);
		assertSame(list, CustomCodePanel.customCodePanelProxy.getVariable("LIST"));
		ip.setVariable("FLAG", Boolean.TRUE);
		assertEquals("flag=true, unset=, label=$L{Bundle.key}", ip.substitute("flag=$FLAG$, unset=$NOT_SET$, label=$L{Bundle.key}"));
	}
}
